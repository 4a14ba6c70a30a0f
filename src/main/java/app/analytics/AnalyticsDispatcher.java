/*
 * Fans each tracking call out to every tracker in listeners, so one call reaches all configured
 * analytics backends, and a tracker that throws does not stop the rest. trackEvent and trackScreen
 * release the event to the factory's pool after the loop, so callers should build events through
 * the factory and not reuse them after dispatching. Until setListeners is given a list, calls
 * reach no tracker.
 */
package app.analytics;

import android.app.Activity;
import android.util.Log;

import analytics.event.AnalyticsEvent;
import analytics.event.AnalyticsEventFactory;
import analytics.tracker.AnalyticsTracker;

import java.util.Collections;
import java.util.List;

/**
 * Component that dispatches tracking data
 * to all registered components
 */
public class AnalyticsDispatcher implements AnalyticsTracker {

    /**
     * singleton instance
     */
    public static final AnalyticsDispatcher instance = new AnalyticsDispatcher();

    /**
     * {@link AnalyticsTracker} that will receive events.
     */
    public List<AnalyticsTracker> listeners = Collections.emptyList();

    public static AnalyticsDispatcher getInstance() {
        return instance;
    }

    public void setListeners(List<AnalyticsTracker> listeners) {
        // Null becomes an empty list so the loops never hit a null. A non-null list is kept by
        // reference, so later changes to it affect dispatch.
        this.listeners = listeners == null ? Collections.<AnalyticsTracker>emptyList() : listeners;
    }

    /**
     * Only trackEvent and trackScreen are synchronized on this dispatcher, so two events are never
     * fanned out at the same time; the user id and property calls are not locked.
     */
    @Override
    public synchronized void trackEvent(AnalyticsEvent event) {
        // Every tracker sees the event before the pool release after the loop, so a tracker must
        // not keep the event past its own call.
        for (AnalyticsTracker listener : listeners) {
            try {
                listener.trackEvent(event);
            } catch (Exception ex) {
                // log and continue with the next tracker
                String message = listener.getClass().getCanonicalName() + " Failed to track event " + event;
                // The warning names the failing tracker's class and the event, then the loop moves
                // on to the next tracker.
                Log.w("AnalyticsDispatcher", message, ex);
            }
        }

        //Release the event
        AnalyticsEventFactory.getInstance().getPool().release(event);
    }

    @Override
    public synchronized void trackScreen(Activity activity, AnalyticsEvent event) {
        for (AnalyticsTracker listener : listeners) {
            try {
                listener.trackScreen(activity, event);
            } catch (Exception ex) {
                // log and continue with the next tracker
                String message = listener.getClass().getCanonicalName() + " Failed to track screen " + event;
                Log.w("AnalyticsDispatcher", message, ex);
            }
        }

        //Release the event
        AnalyticsEventFactory.getInstance().getPool().release(event);
    }

    @Override
    public void setUserId(String userId) {
        // No event is involved here, so nothing goes back to the pool.
        for (AnalyticsTracker listener : listeners) {
            try {
                listener.setUserId(userId);
            } catch (Exception ex) {
                // silently ignore
                String message = listener.getClass().getCanonicalName() + " Failed to setup user id tracking ";
            }
        }
    }

    @Override
    public void setUserProperty(String propertyName, String value) {
        // Each tracker gets the same name and value pair; a failure in one tracker is swallowed
        // without logging.
        for (AnalyticsTracker listener : listeners) {
            try {
                listener.setUserProperty(propertyName, value);
            } catch (Exception ex) {
                // silently ignore
                String message = listener.getClass().getCanonicalName() + " Failed to setup user property tracking ";
            }
        }
    }
}
