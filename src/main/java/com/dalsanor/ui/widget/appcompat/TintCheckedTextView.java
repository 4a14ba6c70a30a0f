/*
 * Checked text view whose left compound drawable is tinted with the app's primary colour through
 * DrawableTinter, but only if it is present when the view is built. The two shorter constructors
 * chain into the three-argument one, so the tint runs once per instance, and drawables set later
 * through setters are not tinted here.
 */
package com.dalsanor.ui.widget.appcompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import app.common.DrawableTinter;

import com.dalsanor.vitalitytoday.R;

public class TintCheckedTextView extends AppCompatCheckedTextView {

    public TintCheckedTextView(Context context) {
        this(context, null);
    }

    public TintCheckedTextView(Context context, AttributeSet attrs) {
        // Uses the platform checkedTextViewStyle as the default style attribute.
        this(context, attrs, android.R.attr.checkedTextViewStyle);
    }

    public TintCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable[] drawables = getCompoundDrawables();
        // Only the left slot is checked. The reset below keeps any top, right or bottom
        // drawables.
        if (drawables[0] != null) {
            Drawable d = DrawableTinter.tint(getContext(), drawables[0], getResources().getColor(R.color.primary_color));
            // setCompoundDrawablesWithIntrinsicBounds also resets each drawable's bounds to its
            // intrinsic size.
            setCompoundDrawablesWithIntrinsicBounds(d, drawables[1], drawables[2], drawables[3]);
        }
    }
}
