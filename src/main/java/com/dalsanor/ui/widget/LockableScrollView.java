/*
 * A ScrollView whose scrolling can be switched off through scrollingEnabled, which both touch
 * hooks read on every event.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {
    public boolean scrollingEnabled = true;

    public LockableScrollView(final Context context) {
        super(context);
    }

    public LockableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LockableScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                              final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollingEnabled(final boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // When scrolling is locked, this view never intercepts, which leaves gestures to the
        // children.
        if (!scrollingEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When locked, returning false for ACTION_DOWN declines the gesture, so this view
                // receives none of that gesture's later events and does not scroll.
                return scrollingEnabled ? super.onTouchEvent(ev) : scrollingEnabled;

            default:
                // Other actions always reach the superclass, so a gesture that began while
                // scrolling was enabled keeps scrolling after it is locked.
                return super.onTouchEvent(ev);
        }
    }
}
