package app.net.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * Use this class for prepare simple request
 */
public class BasicRequest extends BaseRequest {

    /**
     * Sends no body and no content type. Params are not added to the url.
     */
    public BasicRequest(Context context, String url) {
        super(context, url);
    }

    /**
     * @return Request url
     */
    @Override
    public String getUrl() {
        return url;
    }

    /**
     * @return Request url with base url
     */
    @Override
    public String getUrlWithParams() {
        // Example: base "api/" and url "user" give "api/user".
        return new StringBuilder(getBaseUrl()).append(url).toString();
    }

    /**
     * @return Request body
     */
    @Override
    public byte[] getBody() {
        return null;
    }

    /**
     * @return Body payload content type
     */
    @Override
    public String getContentType() {
        return null;
    }

    /**
     * @return request method, default is POST
     */
    @Override
    public int getMethod() {
        // JsonBodyRequest and the cached requests inherit POST from here.
        return Request.Method.POST;
    }


}
