/*
 * dpToPx(float, Context) scales by the display density through TypedValue.applyDimension, and the
 * other three methods only reorder or rename its arguments. For example, 16 dp at density 2.0
 * gives 32 px.
 */
package app.navigation;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels for the context's display.
 */
public class DimensionUtils {

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return dpToPx(dp, context);
    }

    public static float dpToPixels(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dpToPx(dp, context);
    }
}
