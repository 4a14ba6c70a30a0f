package app.core;

import android.content.Context;

import java.net.URL;

/**
 * The app's client of its backend: the application context and the backend's base URL
 * (url_basic), from which every service URL is made.
 */
public final class w0 {

    public final Context context;
    public final URL baseUrl;

    public w0(Context context, URL baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    public static w0 a(Context context, URL baseUrl) {
        return new w0(context.getApplicationContext() != null ? context.getApplicationContext() : context, baseUrl);
    }

    public URL getBaseUrl() {
        return baseUrl;
    }
}
