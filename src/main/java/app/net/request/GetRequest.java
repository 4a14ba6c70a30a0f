package app.net.request;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;

import java.util.Map;

public class GetRequest extends BaseRequest {
    public GetRequest(Context context, String url) {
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
     * @return Request url with base url and parameters
     */
    @Override
    public String getUrlWithParams() {
        StringBuilder sb = new StringBuilder(getBaseUrl());
        sb.append(url);
        //Attach parameters to url as get request
        if (getParams() != null) {
            sb.append("?");
            // Pairs come in HashMap order, so their order in the url is not fixed. Example: base
            // "b/", url "list" and params {q=1} give "b/list?q=1&", because every pair, the last
            // one included, is followed by '&'.
            for (Map.Entry<String, String> param : getParams().entrySet()) {
                sb.append(param.getKey()).append("=").append(Uri.encode(param.getValue())).append("&");
            }
        }
        return sb.toString();
    }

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
     * @return Method type GET, used by Volley library
     */
    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
