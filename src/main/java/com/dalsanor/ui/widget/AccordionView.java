/*
 * A vertical LinearLayout that holds a clickable header as its first child and a body as its
 * second, and animates the body open or closed when the header is tapped. Every addView overload
 * first calls checkChildCount. Whichever view then sits at index 0 is set up as the header by
 * setHeader, and any other view gets its visibility from expanded. onClick calls toggle, which
 * picks expand or collapse. Both animate the body's layout height at one millisecond per
 * density-independent pixel and adjust the header's bottom margin, restoring the value setHeader
 * saved once the body is hidden.
 */
package com.dalsanor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

public class AccordionView extends LinearLayout implements View.OnClickListener {

    /**
     * True while the body is meant to be shown; it also decides whether a newly added body starts
     * VISIBLE or GONE.
     */
    public boolean expanded;
    /**
     * The header's bottom margin as it was when the header was attached; expand zeroes the margin
     * and collapse puts this value back.
     */
    public int headerBottomMargin;

    public AccordionView(Context context) {
        this(context, null);
    }

    public AccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child) {
        checkChildCount();
        super.addView(child);

        // The header role goes to whichever view sits first after insertion, so adding at index 0
        // sets up the new view as the header.
        if (getChildAt(0) == child) {
            setHeader(child);

        } else {
            View header = getChildAt(0);
            child.setVisibility(expanded ? View.VISIBLE : View.GONE);
            // Only this overload copies the header's elevation onto the body; the other two leave
            // elevation as it is.
            ViewCompat.setElevation(child, ViewCompat.getElevation(header));
        }
    }

    @Override
    public void addView(View child, int index) {
        checkChildCount();
        super.addView(child, index);

        if (getChildAt(0) == child) {
            setHeader(child);

        } else {
            child.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        checkChildCount();
        super.addView(child, index, params);
        if (getChildAt(0) == child) {
            setHeader(child);

        } else {
            child.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    public void toggle() {
        if (expanded) {
            collapse();

        } else {
            expand();
        }
    }

    public final void checkChildCount() {
        // The check runs before the child is added, so it compares the number of children already
        // present.
        if (getChildCount() > 2) {
            throw new IllegalStateException("AccordianView can host only host 2children");
        }
    }

    @Override
    public void onClick(View view) {
        // This tests the accordion's own clickable state, not the header's, so setClickable(false)
        // on the accordion stops toggling while setHeader keeps the header clickable.
        if (isClickable()) {
            toggle();
        }
    }

    public void collapse() {
        // The flag changes at once, before the animation runs, so a toggle mid-animation already
        // sees the new state.
        expanded = false;
        // With no body there is nothing to animate, and only the flag changes.
        if (getChildCount() == 2) {
            final View child = getChild();
            final int childHeight = child.getMeasuredHeight();
            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // On the final frame the body is hidden rather than left at zero height, and
                    // the header gets its saved margin back.
                    if (interpolatedTime == 1) {
                        child.setVisibility(View.GONE);
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getHeader().getLayoutParams();
                        lp.bottomMargin = headerBottomMargin;
                        getHeader().setLayoutParams(lp);

                    } else {
                        // Height shrinks linearly with interpolated time: a 300px body at 0.25 is
                        // 300 - 75 = 225px.
                        child.getLayoutParams().height = childHeight - (int) (childHeight * interpolatedTime);
                        child.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Duration is the height in dp, read as milliseconds: 300px at density 2 gives 150 ms.
            a.setDuration((int) (childHeight / child.getContext().getResources().getDisplayMetrics().density));
            child.startAnimation(a);
        }
    }

    public void expand() {
        expanded = true;
        if (getChildCount() == 2) {
            // The margin is zeroed so the body sits directly beneath the header while open; the
            // cast needs MarginLayoutParams, as setHeader also does.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getHeader().getLayoutParams();
            lp.bottomMargin = 0;
            getHeader().setLayoutParams(lp);
            final View child = getChild();
            // The body takes this view's inner width, and its height is left free.
            child.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // This natural height is the animation target, so it is read before the layout height
            // is forced to 0 below.
            final int childHeight = child.getMeasuredHeight();
            // The body starts at zero height before it is made visible, so the first frame does
            // not show it at full size.
            child.getLayoutParams().height = 0;
            child.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // The last frame switches to WRAP_CONTENT instead of keeping the measured
                    // pixels, so the body can resize when its content changes later.
                    child.getLayoutParams().height = interpolatedTime == 1
                            ? LayoutParams.WRAP_CONTENT
                            : (int) (childHeight * interpolatedTime);
                    child.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            a.setDuration((int) (childHeight / child.getContext().getResources().getDisplayMetrics().density));
            child.startAnimation(a);
        }
    }

    private View getChild() {
        return getChildAt(1);
    }

    private View getHeader() {
        return getChildAt(0);
    }

    private void setHeader(View header) {
        // The header's LayoutParams must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
        this.headerBottomMargin = lp.bottomMargin;
        header.setClickable(true);
        header.setOnClickListener(this);
    }
}
