/*
 * A basic POST request whose url, unlike the parent's, includes the base url and ends with "&"
 * plus this object's hash code, so two requests with the same url get different urls.
 */
package app.net.request;

import android.content.Context;

public class CachedRequest extends BasicRequest {
    public CachedRequest(Context context, String url) {
        super(context, url);
    }

    /**
     * @return unique url for current request object
     */
    @Override
    public String getUrl() {
        return new StringBuilder(getBaseUrl()).append(url).append("&").append(hashCode()).toString();
    }
}
