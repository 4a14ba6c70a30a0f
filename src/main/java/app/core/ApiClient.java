package app.core;

import android.content.Context;

import java.net.URL;

/**
 * The app's client of its backend: the application context and the backend's base URL
 * (url_basic), from which every service URL is made.
 */
public final class ApiClient {

    public final Context context;
    public final URL baseUrl;

    public ApiClient(Context context, URL baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    public static ApiClient create(Context context, URL baseUrl) {
        return new ApiClient(context.getApplicationContext() != null ? context.getApplicationContext() : context, baseUrl);
    }

    public URL getBaseUrl() {
        return baseUrl;
    }
}
