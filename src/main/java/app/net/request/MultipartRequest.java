/*
 * Builds a POST request whose body is a multipart form. Each param becomes a UTF-8 text part, and
 * each added file Uri becomes a stream part read through the content resolver. getBody writes the
 * entity once and reuses those bytes. getContentType reads the entity's own header, which carries
 * the multipart boundary the body was written with, so the two always match.
 */
package app.net.request;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequest extends BaseRequest {
    public final MultipartEntity entity;
    /**
     * Maps part name to file Uri. Each file is sent with the type multipart/form-data and the file
     * name key plus ".jpg", whatever the Uri points to.
     */
    public Map<String, Uri> fileUris;
    private byte[] body;

    public MultipartRequest(Context context, String url) {
        super(context, url);
        entity = new MultipartEntity();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    /**
     * Adding an existing key replaces its Uri; the return type is BaseRequest, so chained calls
     * lose the multipart methods.
     */
    public BaseRequest addFile(String key, Uri file) {
        if (fileUris == null) {
            fileUris = new HashMap<>();
        }

        fileUris.put(key, file);

        return this;
    }

    @Override
    public byte[] getBody() {
        // Parts are added right before writing, so params and files set before this call are
        // included. The written body is kept and returned by later calls.
        if (body != null) {
            return body;
        }
        addParts();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // If writing fails, the request fails rather than sending a partial body.
            entity.writeTo(bos);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        body = bos.toByteArray();
        return body;
    }

    @Override
    public String getContentType() {
        return entity.getContentType().getValue();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUrlWithParams() {
        return new StringBuilder(getBaseUrl()).append(url).toString();
    }

    /**
     * Each call appends to the entity; getBody only reaches it while no body has been written.
     */
    public void addParts() {
        try {
            if (getParams() != null) {
                for (Map.Entry<String, String> param : getParams().entrySet()) {
                    entity.addPart(param.getKey(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
                }
            }

            if (getFileUris() != null) {
                for (Map.Entry<String, Uri> param : getFileUris().entrySet()) {
                    // The stream is opened here but read only when the entity is written in
                    // getBody; a Uri that cannot be opened surfaces as a RuntimeException wrapping
                    // FileNotFoundException.
                    InputStream iStream = context.getContentResolver().openInputStream(param.getValue());
                    InputStreamBody inputStreamBody = new InputStreamBody(iStream, "multipart/form-data", param.getKey() + ".jpg");
                    entity.addPart(param.getKey(), inputStreamBody);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public Map<String, Uri> getFileUris() {
        return fileUris;
    }
}
