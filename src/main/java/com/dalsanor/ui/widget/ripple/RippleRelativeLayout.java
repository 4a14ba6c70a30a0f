/*
 * RelativeLayout that draws a TouchRipple over itself and throttles clicks. It has no alpha or
 * fade-out settings, and its re-enable delay is fixed at 800 ms. initAttributes reads the
 * RippleView attributes and pushes them into the helper, and setOnClickListener routes clicks
 * through onClick, which disables the layout for that lockout. While disabled, the layout also
 * intercepts all touches, so its children get none until it is re-enabled.
 */
package com.dalsanor.ui.widget.ripple;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.wheel.TouchRipple;

import com.dalsanor.vitalitytoday.R;

public class RippleRelativeLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * The 600 ms default holds only for views built without an AttributeSet. With attributes, the
     * XML fallback is 400 ms.
     */
    public int animationDuration = 600;

    public OnClickListener clickListener;
    public int rippleColor;
    public TouchRipple rippleHelper;
    public boolean rippleEnabled = false;
    public int rippleSpeed = 0;
    public int rippleRadius;

    public RippleRelativeLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public RippleRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(attributeSet);
    }

    @TargetApi(11)
    public RippleRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(attributeSet);
    }

    @TargetApi(21)
    public RippleRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initAttributes(attributeSet);
    }

    /**
     * Attribute indices refer to positions in R.styleable.RippleView. Without attributes only
     * the colour is set.
     */
    public final void initAttributes(AttributeSet set) {
        if (set != null) {
            TypedArray a = getContext().obtainStyledAttributes(set, R.styleable.RippleView);
            rippleColor = a.getColor(10, getResources().getColor(R.color.riple_gray_color));
            animationDuration = a.getInt(0, 400);
            rippleEnabled = a.getBoolean(4, false);
            rippleSpeed = a.getInt(3, 0);
            rippleRadius = a.getDimensionPixelSize(5, 0);
            a.recycle();
        } else {
            // Without attributes the ripple is not held and has zero corner radius and inset,
            // taken from the field defaults.
            rippleColor = getContext().getResources().getColor(R.color.riple_gray_color);
        }
        // Checked after the attributes are read, so it overrides an XML rippleEnabled on devices
        // below API 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            rippleEnabled = false;
        }
        rippleHelper = new TouchRipple(this);
        rippleHelper.setHolding(rippleEnabled);
        rippleHelper.setColor(rippleColor);
        rippleHelper.setDuration(animationDuration);
        rippleHelper.setCornerRadius(rippleSpeed);
        rippleHelper.setInset(rippleRadius);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void onClick(final View view) {
        // The view stays disabled for a fixed 800 ms whatever animationDuration is. For example,
        // with a 400 ms ripple the lockout outlasts the ripple by 400 ms.
        setEnabled(false);
        if (this.clickListener != null) {
            this.clickListener.onClick(view);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setEnabled(true);
            }
        }, 800);
    }

    @SuppressLint("WrongCall")
    public void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        this.rippleHelper.draw(paramCanvas);
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // While disabled, returning true takes every touch from the children and sends it to
        // onTouchEvent, where the ripple is skipped. While enabled it returns false and never
        // intercepts.
        return !isEnabled();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            rippleHelper.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public void onWindowVisibilityChanged(int paramInt) {
        super.onWindowVisibilityChanged(paramInt);
        if (rippleHelper.isAnimating()) {
            // Action 3 is ACTION_CANCEL, used to end a running ripple when the window's visibility
            // changes. It reaches the helper only if the view is enabled.
            onTouchEvent(MotionEvent.obtain(0, 0, 3, 0, 0, 0));
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        // Registering this as the real listener is what makes onClick's 800 ms lockout apply to
        // every click.
        super.setOnClickListener(this);
    }

    public void setRippleColor(int color) {
        this.rippleColor = color;
        this.rippleHelper.setColor(rippleColor);
    }

    public void setRippleEnabled(boolean paramBoolean) {
        this.rippleEnabled = paramBoolean;
        this.rippleHelper.setHolding(paramBoolean);
    }
}
