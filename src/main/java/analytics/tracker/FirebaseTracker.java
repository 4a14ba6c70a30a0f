/*
 * Turns pooled AnalyticsEvents into Firebase Analytics calls. trackEvent logs the event name with
 * a Bundle holding the event's other fields. trackScreen reports the event name as the current
 * screen. User id and user properties pass straight through. Each field is copied out as the call
 * is made, so nothing here holds the event after it returns.
 */
package analytics.tracker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.event.AnalyticsEvent;

/**
 * Hands events to Firebase Analytics: the event name becomes the Firebase event, category, label
 * and number its parameters.
 */
public class FirebaseTracker implements AnalyticsTracker {

    public final FirebaseAnalytics analytics;

    public FirebaseTracker(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    public static FirebaseTracker create(Context context) {
        return new FirebaseTracker(FirebaseAnalytics.getInstance(context));
    }

    /**
     * The category is always put, even when null; label and value are put only when set. A
     * SUCCESSFUL request event gives just category; a REJECTED one with code 401 also gives its
     * label and value 401.
     */
    public static Bundle toBundle(AnalyticsEvent event) {
        Bundle params = new Bundle();
        params.putString("category", event.getCategory());
        if (event.getLabel() != null) {
            params.putString("label", event.getLabel());
        }
        if (event.getNumericValue() != null) {
            params.putLong("value", event.getNumericValue());
        }
        return params;
    }

    @Override
    public void trackEvent(AnalyticsEvent event) {
        analytics.logEvent(event.getName(), toBundle(event));
    }

    @Override
    public void trackScreen(Activity activity, AnalyticsEvent event) {
        // Only the event's name is used here; its category, label and number are not sent.
        analytics.setCurrentScreen(activity, event.getName(), activity.getClass().getSimpleName());
    }

    @Override
    public void setUserId(String userId) {
        analytics.setUserId(userId);
    }

    @Override
    public void setUserProperty(String propertyName, String value) {
        analytics.setUserProperty(propertyName, value);
    }
}
