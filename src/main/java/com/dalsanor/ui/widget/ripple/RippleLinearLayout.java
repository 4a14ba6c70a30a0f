/*
 * LinearLayout that draws a touch ripple through a TouchRipple helper and throttles clicks.
 * initAttributes reads the RippleView attributes into public fields and then copies them into the
 * helper, and afterwards the setters keep field and helper in step. Touches reach the helper only
 * while the view is enabled. A listener set through setOnClickListener is wrapped by onClick,
 * which disables the layout until getDelay milliseconds have passed.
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
import android.widget.LinearLayout;

import app.ui.wheel.TouchRipple;

import com.dalsanor.vitalitytoday.R;

public class RippleLinearLayout extends LinearLayout implements View.OnClickListener {

    public int animationAlpha;
    /**
     * The 600 ms default holds only when no AttributeSet is given. With attributes, the XML
     * fallback is 400.
     */
    public int animationDuration = 600;

    public OnClickListener clickListener;
    public int rippleColor;
    public TouchRipple rippleHelper;
    public boolean rippleEnabled = false;
    public int rippleSpeed = 0;
    public int rippleRadius;

    public boolean clickDelayed = true;
    public boolean fadeOutEnabled = true;

    public RippleLinearLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public RippleLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(attributeSet);
    }

    @TargetApi(11)
    public RippleLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(attributeSet);
    }

    @TargetApi(21)
    public RippleLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initAttributes(attributeSet);
    }

    /**
     * Indices passed to the TypedArray getters are positions in R.styleable.RippleView.
     * Without attributes only the colour is set, and field defaults apply to the rest.
     */
    public final void initAttributes(AttributeSet set) {
        if (set != null) {
            TypedArray a = getContext().obtainStyledAttributes(set, R.styleable.RippleView);
            rippleColor = a.getColor(10, getResources().getColor(R.color.riple_gray_color));
            // Example: an XML layout with no duration attribute gets 400 ms here, while a view
            // built in code keeps the field's 600 ms.
            animationDuration = a.getInt(0, 400);
            rippleEnabled = a.getBoolean(4, false);
            fadeOutEnabled = a.getBoolean(1, true);
            animationAlpha = a.getInt(2, 200);
            rippleSpeed = a.getInt(3, 0);
            rippleRadius = a.getDimensionPixelSize(5, 0);
            a.recycle();
        } else {

            // On this path animationAlpha and rippleRadius stay 0, so a view built in code starts
            // with a maximum alpha of 0 until setAnimationAlpha is called.
            rippleColor = getContext().getResources().getColor(R.color.riple_gray_color);
        }
        // This check runs after the attributes are read, so it overrides an XML rippleEnabled on
        // devices below API 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            rippleEnabled = false;
        }
        // The helper is created after all fields are settled, so the setter calls below pass the
        // resolved values, including the override above.
        rippleHelper = new TouchRipple(this);
        rippleHelper.setHolding(rippleEnabled);
        rippleHelper.setColor(rippleColor);
        rippleHelper.setDuration(animationDuration);
        rippleHelper.setMaxAlpha(animationAlpha);
        rippleHelper.setCornerRadius(rippleSpeed);
        rippleHelper.setInset(rippleRadius);
        rippleHelper.setAnimateRelease(fadeOutEnabled);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Example: with clickDelayed true, fadeOutEnabled true and a 400 ms duration, the lockout is
     * 600 ms. Without fade-out it is 400 ms, and with clickDelayed false it is 0.
     */
    public long getDelay() {
        if (!clickDelayed) {
            return 0;
        } else if (fadeOutEnabled) {
            return animationDuration + 200;
        } else {
            return animationDuration;
        }
    }

    public void onClick(View paramView) {
        // Disabling the view before calling the wrapped listener blocks repeat clicks, and through
        // onTouchEvent blocks new ripples, until the posted runnable re-enables it.
        setEnabled(false);
        if (this.clickListener != null) {
            this.clickListener.onClick(paramView);
        }
        // new Handler() binds to the calling thread's Looper, which is the UI thread for click
        // events. Even a delay of 0 re-enables the view only on a later message.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setEnabled(true);
            }
        }, getDelay());
    }

    @SuppressLint("WrongCall")
    public void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        // The ripple is drawn after super.onDraw, so it covers the layout's own drawing. Children
        // are drawn later by dispatchDraw and appear above it.
        this.rippleHelper.draw(paramCanvas);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            rippleHelper.onTouch(event);
        }
        // super still runs in every case, so a disabled but clickable layout keeps consuming
        // touches without firing a click.
        return super.onTouchEvent(event);
    }

    public void onWindowVisibilityChanged(int paramInt) {
        super.onWindowVisibilityChanged(paramInt);
        if (rippleHelper.isAnimating()) {
            // Action 3 is MotionEvent.ACTION_CANCEL. Feeding it through onTouchEvent stops a
            // running ripple when the window's visibility changes, but only while the view is
            // enabled.
            onTouchEvent(MotionEvent.obtain(0, 0, 3, 0, 0, 0));
        }
    }

    public void setAnimationAlpha(int paramInt) {
        animationAlpha = paramInt;
        rippleHelper.setMaxAlpha(animationAlpha);
    }

    public void setAnimationDuration(int paramInt) {
        animationDuration = paramInt;
        rippleHelper.setDuration(animationDuration);
    }

    public void setClickDelayed(boolean paramBoolean) {
        // Affects only later getDelay results; the helper never sees this flag.
        clickDelayed = paramBoolean;
    }

    public void setFadeOutEnabled(boolean b) {
        fadeOutEnabled = b;
        rippleHelper.setAnimateRelease(fadeOutEnabled);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        // The layout registers itself as the framework listener so every click goes through
        // onClick's lockout. The caller's listener is stored and invoked from there.
        super.setOnClickListener(this);
    }

    public void setRippleColor(int color) {
        this.rippleColor = color;
        this.rippleHelper.setColor(rippleColor);
    }

    public void setRippleEnabled(boolean paramBoolean) {
        // Unlike initAttributes, this setter applies no API-level check.
        this.rippleEnabled = paramBoolean;
        this.rippleHelper.setHolding(rippleEnabled);
    }
}
