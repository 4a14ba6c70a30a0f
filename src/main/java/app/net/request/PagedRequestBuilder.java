package app.net.request;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * GET request for lists that come in pages: limit, offset and filter go in the query string,
 * each value URL-encoded (filters join several types with '|').
 */
public class PagedRequestBuilder extends GetRequest {

    public PagedRequestBuilder(Context context, String url) {
        super(context, url);
    }

    /**
     * @return Request url with base url and encoded parameters, e.g. "b/list?limit=100&offset=0"
     */
    @Override
    public String getUrlWithParams() {
        StringBuilder sb = new StringBuilder(getBaseUrl());
        sb.append(url);
        if (getParams() != null) {
            char separator = '?';
            for (Map.Entry<String, String> param : getParams().entrySet()) {
                sb.append(separator).append(param.getKey()).append("=").append(Uri.encode(param.getValue()));
                separator = '&';
            }
        }
        return sb.toString();
    }
}
