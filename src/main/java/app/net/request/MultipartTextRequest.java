/*
 * A multipart request that also takes ordered text parts, kept in a list so that the same key can
 * appear more than once. Its addParts puts these parts into the entity before the params and files
 * the parent adds.
 */
package app.net.request;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.entity.mime.content.StringBody;

public class MultipartTextRequest extends MultipartRequest {
    public ArrayList<Map.Entry<String, String>> parts;

    public MultipartTextRequest(Context context, String url) {
        super(context, url);
    }

    public void addPart(String key, String value) {
        if (parts == null) {
            parts = new ArrayList<>();
        }
        parts.add(new AbstractMap.SimpleEntry<>(key, value));
    }


    @Override
    public void addParts() {
        if (parts != null) {
            for (Map.Entry<String, String> pair : parts) {
                try {
                    // Unlike params, these parts use the StringBody constructor without a charset,
                    // so the library's default charset applies.
                    entity.addPart(pair.getKey(), new StringBody(pair.getValue()));
                } catch (UnsupportedEncodingException e) {
                    e.getMessage();
                }
            }
        }
        super.addParts();
    }
}
