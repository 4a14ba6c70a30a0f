package analytics.tracker;

import android.app.Activity;
import android.content.Context;

import com.dynatrace.android.app.LcContext;

import analytics.event.AnalyticsEvent;

/**
 * Hands events to Dynatrace monitoring, which also follows each activity's lifecycle once
 * started (see com.dynatrace.android.support.v7.app.AppCompatActivity).
 */
public class DynatraceTracker implements AnalyticsTracker {

    public final LcContext lcContext;

    public DynatraceTracker(LcContext lcContext) {
        this.lcContext = lcContext;
    }

    public static DynatraceTracker create(Context context, String appId, String hostUrl) {
        LcContext lcContext = LcContext.getInstance();
        lcContext.start(context, appId, hostUrl);
        return new DynatraceTracker(lcContext);
    }

    @Override
    public void trackEvent(AnalyticsEvent event) {
        lcContext.reportAction(event.getCategory() + "/" + event.getName(), event.getLabel());
    }

    @Override
    public void trackScreen(Activity activity, AnalyticsEvent event) {
        lcContext.reportAction(activity.getClass().getSimpleName() + "/" + event.getName(), event.getLabel());
    }

    @Override
    public void setUserId(String userId) {
        lcContext.setUserTag(userId);
    }

    /**
     * Dynatrace tags sessions with the user only; other properties are not sent.
     */
    @Override
    public void setUserProperty(String propertyName, String value) {
    }
}
