package analytics.tracker;

import android.app.Activity;

import analytics.event.AnalyticsEvent;

/**
 * An analytics service that receives the app's events.
 */
public interface AnalyticsTracker {

    void trackEvent(AnalyticsEvent event);

    void trackScreen(Activity activity, AnalyticsEvent event);

    void setUserId(String userId);

    void setUserProperty(String propertyName, String value);
}
