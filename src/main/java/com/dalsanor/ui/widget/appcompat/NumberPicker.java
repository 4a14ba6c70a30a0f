package com.dalsanor.ui.widget.appcompat;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.dalsanor.vitalitytoday.R;

/**
 * The framework NumberPicker shown in the app's primary colour, as the other app-compat widgets
 * here are. Inflated in place of android.widget.NumberPicker by LayoutFactoryWrapper.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text colour can only be set from API 29 on; older devices keep the theme's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(getResources().getColor(R.color.primary_color));
        }
    }
}
