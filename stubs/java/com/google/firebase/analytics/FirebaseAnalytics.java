// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here): a
// plain monitoring stand-in that keeps what it is given in memory and sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private String userId;
    private String currentScreen;
    private final Map<String, String> userProperties = new HashMap<>();
    private String lastEventName;
    private Bundle lastEventParams;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        lastEventName = name;
        lastEventParams = params;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName != null ? screenName : screenClassOverride;
    }
}
