package app.net.request;

import android.content.Context;

public class CachedJsonRequest extends JsonBodyRequest {
    public CachedJsonRequest(Context context, String url, Object payload) {
        super(context, url);
        // Set here so that getBody serializes it.
        this.payload = payload;
    }

    // Appends the object's hash code so that every request object gets its own url
    @Override
    public String getUrl() {
        // Example: base "b/", url "x" and hash 42 give "b/x&42". Unlike BasicRequest.getUrl, the
        // base url is included.
        return new StringBuilder(getBaseUrl()).append(url).append("&").append(hashCode()).toString();
    }
}
