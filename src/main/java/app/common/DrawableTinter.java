package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables in one color without touching other users of the same drawable.
 */
public final class DrawableTinter {

    private DrawableTinter() {
    }

    /**
     * A mutated, wrapped copy of the drawable tinted with the color; null stays null.
     */
    public static Drawable tint(Context context, Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
