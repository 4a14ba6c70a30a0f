/*
 * A text view that, after normal measuring, narrows its measured width to its widest laid-out line
 * plus the left and right compound padding and keeps the measured height, so wrapped text does not
 * hold the full width the parent offered.
 */
package com.dalsanor.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dalsanor.core.typefacewidget.TypefacedTextView;

public class WrapWidthTextView extends TypefacedTextView {

    public WrapWidthTextView(Context context) {
        super(context);
    }

    public WrapWidthTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapWidthTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final float getMaxLineWidth(Layout layout) {
        // Starts at zero, so a layout with no lines gives a width of 0.
        float maxWidth = 0.0f;
        int lines = layout.getLineCount();
        for (int i = 0; i < lines; ++i) {
            if (layout.getLineWidth(i) > maxWidth) {
                maxWidth = layout.getLineWidth(i);
            }
        }
        return maxWidth;
    }

    // Shrinks the measured width to the widest wrapped line
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout textLayout = getLayout();
        // getLayout can be null before the text is laid out, and then the normal measurement
        // stands; the width is rounded up so the widest line fits, for example 120.3 px with
        // paddings of 8 and 8 gives 137.
        if (textLayout != null) {
            setMeasuredDimension((int) Math.ceil(getMaxLineWidth(textLayout)) + getCompoundPaddingLeft() + getCompoundPaddingRight(), getMeasuredHeight());
        }
    }
}
