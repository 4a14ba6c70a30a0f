/*
 * A ScrollView that copies every intercepted touch event to its descendant with id
 * wheel_container, so the wheel keeps receiving gestures while the scroll view stays in the same
 * hierarchy.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dalsanor.vitalitytoday.R;

public class WheelScrollView extends ScrollView {

    public View wheelContainer;

    public WheelScrollView(Context context) {
        super(context);
    }

    public WheelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WheelScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Forwards touches to the wheel while never intercepting them itself
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The lookup is cached after the first hit; while no such view exists it is retried on
        // each event.
        if (wheelContainer == null) {
            wheelContainer = findViewById(R.id.wheel_container);
        }

        if (wheelContainer != null) {
            // The wheel's onTouchEvent result is ignored, and because interception is refused,
            // this view scrolls only through events that children leave unconsumed.
            wheelContainer.onTouchEvent(ev);
        }
        return false;
    }
}
