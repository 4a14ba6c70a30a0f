/*
 * On each layout pass, stretches every tab to the widget's full height and centres each tab's
 * title at a text size read from resources. The heights are written into the children's layout
 * params after super.onLayout, so they govern the next measure rather than the current one.
 */
package com.dalsanor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

public class TabWidgetAuto extends TabWidget {

    public TabWidgetAuto(Context context) {
        super(context);
    }

    public TabWidgetAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabWidgetAuto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // b - t is the widget's own height in pixels, e.g. t 0 and b 120 give 120.
        setTabHeight((b - t));
        centerTabTitles();
    }

    public final void setTabHeight(int h) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().height = h;
        }
    }

    public final void centerTabTitles() {
        for (int i = 0; i < getChildCount(); i++) {
            final View tabLayout = getChildAt(i);
            final TextView tv = (TextView) tabLayout.findViewById(android.R.id.title);
            // Tabs built from a custom view without the standard title id are skipped.
            if (tv != null) {
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(2131165480));
            }
        }
    }

}
