/*
 * Button built on TypefacedButton that tints its compound icons, can resize them, and re-centres
 * the label and the left/right icons by recomputing horizontal padding from the view width. Every
 * change that can move the content (size, text, padding, drawables) funnels into updatePadding.
 * That method writes through super.setPadding, so the padding stored in basePaddingLeft/Right
 * survives as a floor. Icon styling runs in initIcons after the typeface is applied. Before the
 * first layout the measured width is 0, so centring only takes effect from onSizeChanged onwards.
 */
package com.dalsanor.core.typefacewidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A {@link android.widget.Button} that displays a text label with an icon on the right or left side.<p/>
 * The horizontal padding is adjusted programmatically to centre the text and icons.
 */
public class TypefacedIconButton extends TypefacedButton {

    /**
     * Reused by getTextWidth so each measurement avoids a new Rect, and created lazily on first
     * use.
     */
    public Rect textBounds;
    /**
     * Padding last requested through setPadding or found at init, and updatePadding never sets
     * less than these.
     */
    public int basePaddingLeft;
    public int basePaddingRight;

    /**
     * Field initializers run only after the superclass constructor returns, so any override
     * reached during super() sees 0 for both tintColor and iconSize; initIcons then sets the tint
     * to white.
     */
    @ColorInt
    public int tintColor = 0;
    public int iconSize = -1; // -1 - use intrinsic size, above 0 - set the icon bounds to this size

    public TypefacedIconButton(Context context) {
        super(context);
        initIcons(context, null);
    }

    public TypefacedIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons(context, attrs);
    }

    public TypefacedIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons(context, attrs);
    }

    /**
     * Helper method to convert dp values to actual pixels to take different densities into account
     */
    public int dpToPx(int dp) {
        // The cast truncates toward zero: 8 dp at density 2.625 gives 21.0, so 21, and at density
        // 1.5 it gives 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private int getTextWidth() {
        if (textBounds == null)
            textBounds = new Rect();

        Paint textPaint = getPaint();
        String text = getLongestLine();
        // Measures only the longest line, upper-cased when all-caps is on, so multi-line labels
        // centre on their widest line rather than the whole string.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        return textBounds.width();
    }

    @Override
    public boolean isAllCaps() {
        TransformationMethod transformationMethod = getTransformationMethod();
        if (transformationMethod == null)
            return false;

        // Recognises all-caps only by the transformation class's simple name, and any other
        // transformation reports false.
        return transformationMethod.getClass().getSimpleName().equals("AllCapsTransformationMethod");
    }

    @NonNull
    public final Drawable setIconBounds(@NonNull Drawable drawable) {
        Rect rect = drawable.getBounds();
        rect.set(0, 0, iconSize, iconSize);
        return drawable;
    }

    @NonNull
    public final Drawable tintDrawable(@NonNull Drawable drawable) {
        // mutate gives this drawable its own state, so tinting does not change other drawables
        // sharing the same constant state.
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, tintColor);
        return drawable;
    }

    public final void initIcons(Context context, AttributeSet attrs) {
        tintColor = Color.WHITE;
        // Sets an 8 dp gap between icon and text, which updatePadding counts in its width sums.
        setCompoundDrawablePadding(dpToPx(8));
        // tintColor is now non-zero, so this always re-applies the drawables; its padding refresh
        // does nothing before layout because the measured width is 0.
        applyIconStyle();

        // Captured after applyIconStyle, so the base is the inflated padding before any centring.
        basePaddingLeft = getPaddingLeft();
        basePaddingRight = getPaddingRight();
    }

    public final void applyIconStyle() {
        // Nothing changes when there is no tint and no explicit size.
        if (tintColor == 0 && iconSize == -1)
            return;

        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length != 4)
            return;

        Drawable[] newDrawables = new Drawable[4];
        for (int i = 0; i < 4; i++) {
            Drawable drawable = drawables[i];
            if (drawable == null)
                continue;

            if (tintColor != 0)
                drawable = tintDrawable(drawable);
            // An iconSize of 0 or -1 leaves the bounds alone, and only positive sizes apply.
            if (iconSize > 0)
                drawable = setIconBounds(drawable);

            newDrawables[i] = drawable;
        }

        // left, top, right, bottom
        if (iconSize > 0) {
            // Explicit bounds keep the iconSize square, whereas the intrinsic variant would reset
            // each drawable to its own size.
            setCompoundDrawables(newDrawables[0], newDrawables[1], newDrawables[2], newDrawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(newDrawables[0], newDrawables[1], newDrawables[2], newDrawables[3]);
        }
    }

    public final void refreshPadding() {
        // Uses the last measured width, which is 0 before the first measure, and in that case
        // updatePadding does nothing.
        updatePadding(getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This is the first point where a real width is known, so centring becomes effective here.
        updatePadding(w);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

        refreshPadding();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        // Stores the caller's values as the floor before re-centring, so later updates can widen
        // the padding but never go below these.
        basePaddingLeft = left;
        basePaddingRight = right;

        refreshPadding();
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);

        refreshPadding();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

        refreshPadding();
    }

    /**
     * Centres the text and the left/right icons within the width w by adjusting the horizontal padding.
     */
    public final void updatePadding(int w) {
        // A width of 0 means the view is not yet measured, and centring against it would give
        // negative padding.
        if (w == 0)
            return;

        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length != 4)
            return;

        // left, top, right, bottom
        Drawable drawableLeft = drawables[0];
        Drawable drawableRight = drawables[2];

        // Icons only on top or bottom leave the padding unchanged.
        if (drawableLeft == null && drawableRight == null)
            return;

        int textWidth = getTextWidth();
        // Clamped to at least 1 so the gap terms never vanish.
        int drawablePadding = Math.max(getCompoundDrawablePadding(), 1);
        int drawableLeftWidth = drawableLeft == null ? 0 : drawableLeft.getBounds().width();
        int drawableRightWidth = drawableRight == null ? 0 : drawableRight.getBounds().width();

        int padding;
        if (drawableLeft != null && drawableRight != null) {
            // Example: width 300, icons 24 each, text 100, gap 8 gives (300-24-24-100-32)/2 = 60
            // on each side.
            padding = ((w - drawableLeftWidth - drawableRightWidth - textWidth) - (4 * drawablePadding)) / 2;
        } else if (drawableLeft != null) {
            // Example: width 300, left icon 24, gap 8, text 100 gives (300-24-16-100)/2 = 80 on
            // both sides. Integer division drops any odd pixel.
            padding = ((w - drawableLeftWidth) - (2 * drawablePadding) - textWidth) / 2;
        } else {
            padding = ((w - drawableRightWidth) - (2 * drawablePadding) - textWidth) / 2;
        }

        // never go below the base padding
        int paddingLeft = Math.max(basePaddingLeft, padding);
        // If text plus icons exceed the width, padding goes negative and the base values win. The
        // padding is written through super.setPadding because the override would overwrite the
        // base padding and call back into updatePadding.
        int paddingRight = Math.max(padding, basePaddingRight);

        // now set the actual padding
        super.setPadding(paddingLeft, getPaddingTop(), paddingRight, getPaddingBottom());
    }

    public final String getLongestLine() {
        String text = getText().toString();
        // Empty text measures as an empty string, giving a width of 0.
        if (text.isEmpty())
            return "";

        List<String> lines = new ArrayList<>();
        // StringTokenizer skips empty tokens, so blank lines are ignored and text made only of
        // newlines yields no lines.
        StringTokenizer st = new StringTokenizer(text, "\n", false);
        while (st.hasMoreTokens())
            lines.add(st.nextToken());

        if (lines.isEmpty())
            return "";
        if (lines.size() == 1)
            return isAllCaps() ? lines.get(0).toUpperCase() : lines.get(0);

        String longestLine = lines.get(0);
        // Keeps the first of equally long lines. For example, lines "ab", "cde", "fg" give "cde".
        for (int i = 0; i < lines.size() - 1; i++) {
            int nextIndex = i + 1;
            if (lines.get(nextIndex).length() > longestLine.length())
                longestLine = lines.get(nextIndex);
        }

        // Upper-cased with the default locale, so the measured width reflects the displayed
        // capitals.
        return isAllCaps() ? longestLine.toUpperCase() : longestLine;
    }
}
