package analytics.event;

import java.util.ArrayDeque;

/**
 * Keeps up to MAX_SIZE released events for reuse.
 */
public class EventPool {

    public static final int MAX_SIZE = 10;

    public final ArrayDeque<AnalyticsEvent> free = new ArrayDeque<>();

    public synchronized AnalyticsEvent obtain() {
        AnalyticsEvent event = free.poll();
        return event != null ? event : new AnalyticsEvent();
    }

    /**
     * A null event, one already released or a full pool are ignored.
     */
    public synchronized void release(AnalyticsEvent event) {
        if (event != null && free.size() < MAX_SIZE && !free.contains(event)) {
            event.clear();
            free.push(event);
        }
    }
}
