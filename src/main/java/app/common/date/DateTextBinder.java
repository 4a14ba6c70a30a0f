package app.common.date;

import android.text.format.DateUtils;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows timestamps as relative text ("5 minutes ago") and keeps the bound views current: the
 * text of every view still alive is worked out again on refresh.
 */
public final class DateTextBinder {

    private static final Map<TextView, Long> boundViews = new WeakHashMap<>();

    private DateTextBinder() {
    }

    public static void bindTimestamp(long timestamp, TextView view) {
        if (view == null) {
            return;
        }
        boundViews.put(view, timestamp);
        view.setText(format(timestamp));
    }

    /**
     * Sets the text of every bound view again for the current time.
     */
    public static void refresh() {
        for (Map.Entry<TextView, Long> entry : boundViews.entrySet()) {
            entry.getKey().setText(format(entry.getValue()));
        }
    }

    public static CharSequence format(long timestamp) {
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS);
    }
}
