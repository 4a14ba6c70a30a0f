/*
 * Builds a layout holding a centred icon and a small count badge pinned to a right-hand corner.
 * The count is shown only when counting is switched on and the value is positive. Every
 * constructor calls setupView, which reads the styled attributes, creates both child views and
 * hides the badge through updateCounter. setCounter passes the new value to updateCounter before
 * storing it, so the stored counter still holds the previous value when updateCounter decides
 * whether to play the bounce animation. The badge text is shrunk to a fixed width on every update.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsanor.vitalitytoday.R;

public class IndicatorImageView extends RelativeLayout {
    public int counter;
    public int counterColor;
    public boolean animationEnabled;
    public boolean counterEnabled;

    public ImageView iconView;
    public TextView counterView;

    public IndicatorImageView(final Context context) {
        super(context);

        setupView(null);
    }

    public IndicatorImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setupView(attrs);
    }

    public IndicatorImageView(final Context context, final AttributeSet attrs,
                              final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IndicatorImageView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                              final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setupView(attrs);
    }

    /**
     * When attrs is null (code-only construction) the defaults apply: no icon or badge background,
     * a 12dp margin, a 20dp square badge and bottom anchoring. counterColor stays 0, and the
     * counter and animation stay off.
     */
    private void setupView(final AttributeSet attrs) {
        Drawable iconSrc = null;
        Drawable counterBg = null;
        float countMargin = dpToPx(12);
        float countHeight = dpToPx(20);
        // -1 means no size was given. Only a positive value is later applied in pixels; otherwise
        // 11sp is used.
        float countTextSize = -1;
        int anchorRule = RelativeLayout.ALIGN_PARENT_BOTTOM;

        if (attrs != null) {
            final TypedArray a = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.IndicatorView);

            // Indices into the IndicatorView styleable
            iconSrc = a.getDrawable(6);
            if (a.hasValue(2)) {
                counterBg = a.getDrawable(2);
            }

            counterColor = a.getColor(4,
                    getResources().getColor(R.color.primary_color));
            // The value is used directly as a RelativeLayout rule verb for the badge. Only
            // ALIGN_PARENT_TOP or ALIGN_PARENT_BOTTOM get a vertical margin below.
            anchorRule = a.getInt(1, anchorRule);
            countMargin = a.getDimension(7, dpToPx(12));
            countHeight = a.getDimension(3, dpToPx(20));
            countTextSize = a.getDimension(5, -1);
            counterEnabled = a.getBoolean(9, false);
            animationEnabled = a.getBoolean(0, false);

            a.recycle();
        }

        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The icon centres itself and the badge uses parent-relative rules, so neither view's
        // position depends on the other's id.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

        iconView = new ImageView(getContext());
        iconView.setLayoutParams(params);
        iconView.setImageDrawable(iconSrc);
        iconView.setAdjustViewBounds(true);
        iconView.setId(R.id.indicator_icon_id);
        iconView.setPadding(0, dpToPx(7), 0, dpToPx(7));
        // Lets the icon's drawable follow this layout's pressed or selected state.
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView);

        // The badge is square: countHeight gives both width and height, truncated to whole pixels.
        final LayoutParams countParams = new LayoutParams((int) countHeight, (int) countHeight);
        countParams.addRule(anchorRule);
        countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The margin goes on the right and on the anchored side only. With a 12dp margin and
        // ALIGN_PARENT_TOP the margins are (0, 12dp, 12dp, 0); with ALIGN_PARENT_BOTTOM they are
        // (0, 0, 12dp, 12dp); any other rule gets the right margin alone.
        countParams.setMargins(0, anchorRule == RelativeLayout.ALIGN_PARENT_TOP
                ? (int) countMargin : 0, (int) countMargin, anchorRule == RelativeLayout.ALIGN_PARENT_BOTTOM
                ? (int) countMargin : 0);

        counterView = new TextView(getContext());
        counterView.setLayoutParams(countParams);
        counterView.setBackgroundDrawable(counterBg);
        counterView.setTextColor(counterColor);
        counterView.setGravity(Gravity.CENTER);

        if (countTextSize > 0) {
            counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
        } else {
            counterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }

        addView(counterView);

        // counter is still 0 here, so the badge starts hidden whatever counterEnabled holds.
        updateCounter(counter);
    }

    /**
     * Uses the display density and truncates toward zero, so at density 1.5, 7dp gives 10px.
     */
    public int dpToPx(final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    /**
     * Visibility is recomputed on every call, but the text, shrinking and animation run only while
     * the counter is enabled. The animation plays only when value exceeds the stored counter, so
     * callers must not have stored the new value yet; setCounter keeps this order.
     */
    public final void updateCounter(final int value) {
        counterView.setVisibility(value > 0 && isCounterEnabled() ? View.VISIBLE : View.GONE);
        if (isCounterEnabled()) {
            counterView.setText("" + value);
            // The 14dp limit is narrower than the default 20dp badge, which leaves room inside the
            // badge background.
            shrinkTextToWidth(counterView, dpToPx(14));

            if (value > counter && isAnimationEnabled()) {
                final Animation counterAnimation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.bouncing);
                // A repeat count of 4 plays the bounce five times in all.
                counterAnimation.setRepeatCount(4);
                counterView.startAnimation(counterAnimation);
            }
        }
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public void setAnimationEnabled(final boolean value) {
        animationEnabled = value;
    }

    public boolean isCounterEnabled() {
        return counterEnabled;
    }

    /**
     * The order matters: updateCounter compares value with the old counter to decide on the
     * animation, so assigning the new value first would stop the animation from ever playing.
     */
    public void setCounter(final int value) {
        updateCounter(value);
        counter = value;
    }

    /**
     * Only stores the flag; the badge is not refreshed until the next updateCounter or setCounter
     * call.
     */
    public void setCounterEnabled(final boolean value) {
        counterEnabled = value;
    }

    /**
     * Ignored while the counter is disabled, so the background has to be set again after enabling
     * it.
     */
    public void setCounterBackgroundResource(final int resId) {
        if (isCounterEnabled()) {
            counterView.setBackgroundResource(resId);
        }

    }

    public void setIconImageResource(final int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Measures the text's tight pixel bounds with a Paint that uses the view's typeface and size.
     * It then lowers the size one pixel at a time until the width fits and applies the result in
     * pixels. Text that already fits keeps its size, and empty text measures zero wide.
     */
    public void shrinkTextToWidth(final TextView textView, final int width) {
        final Paint paint = new Paint();
        final Rect bounds = new Rect();

        paint.setTypeface(textView.getTypeface());
        float textSize = textView.getTextSize();
        paint.setTextSize(textSize);
        String text = textView.getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);

        while (bounds.width() > width) {
            textSize--;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
