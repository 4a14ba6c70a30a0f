/*
 * Reports this list's scroll offset changes to one optional callback, passing the new horizontal
 * and vertical offsets straight from onScrollChanged.
 */
package com.dalsanor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ObservableListView extends ListView {
    public OnScrollChangedCallback onScrollChangedCallback;

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return onScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback mOnScrollChangedCallback) {
        this.onScrollChangedCallback = mOnScrollChangedCallback;
    }

    /**
     * The superclass handling runs first. The old offsets are not passed on, so a callback that
     * needs a scroll delta must keep the previous values itself.
     */
    @Override
    public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScrolled(l, t);
        }
    }

    /**
     * Receives the new left and top scroll offsets, in pixels, on every change.
     */
    public interface OnScrollChangedCallback {
        void onScrolled(int l, int t);
    }

    public ObservableListView(final Context context) {
        super(context);
    }

    public ObservableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
