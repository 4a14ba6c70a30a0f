// Stands in for the Google Places SDK's Places entry point (not served; a Google service): it keeps the
// initialisation state and key. Nearby gyms come from the app's own backend request.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key == null ? "" : key;
    }

    public static synchronized void createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first");
        }
    }
}
