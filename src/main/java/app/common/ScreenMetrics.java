/*
 * Reads the default display's metrics for an activity into a shared static field, refreshed on
 * every height or width call.
 */
package app.common;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenMetrics {

    /**
     * Holds only the latest read; each loadMetrics call replaces it.
     */
    public static DisplayMetrics metrics;

    public static DisplayMetrics loadMetrics(Activity activity) {
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenHeight(Activity activity) {
        loadMetrics(activity);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        loadMetrics(activity);
        return metrics.widthPixels;
    }

}
