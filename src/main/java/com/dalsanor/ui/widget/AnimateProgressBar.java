/*
 * A ProgressBar whose primary and secondary progress setters glide to a new value instead of
 * jumping, unless animate is false. Each setter keeps one ValueAnimator. It is created on first
 * use and retargeted afterwards, starts from the bar's current value and passes every frame to the
 * superclass setter. onDetachedFromWindow cancels both animators.
 */
package com.dalsanor.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

public class AnimateProgressBar extends ProgressBar {

    /**
     * One interpolator is shared by both animators of every instance.
     */
    public static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    public ValueAnimator progressAnimator;
    public ValueAnimator secondaryAnimator;

    /**
     * Any setProgress call made inside the superclass constructor sees false here, because field
     * initializers run only after that constructor returns, so such calls set progress directly.
     */
    public boolean animate = true;

    public AnimateProgressBar(Context context) {
        super(context);
    }

    public AnimateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        if (secondaryAnimator != null) {
            secondaryAnimator.cancel();
        }
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    @Override
    public synchronized void setProgress(int progress) {

        if (!animate) {
            super.setProgress(progress);
            return;
        }

        // Cancelling first leaves the bar at the value reached so far, which getProgress then
        // returns as the new start: during a 20 to 80 run, retargeting to 50 at 40 animates 40 to
        // 50.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(getProgress(), progress);
            progressAnimator.setInterpolator(INTERPOLATOR);

            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Frames go to the superclass setter so they do not re-enter this override and
                    // start yet another animation.
                    AnimateProgressBar.super.setProgress((int) animation.getAnimatedValue());
                }
            });

        } else {
            progressAnimator.setIntValues(getProgress(), progress);
        }

        // No duration is set, so the ValueAnimator default applies.
        progressAnimator.start();
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {

        if (!animate) {
            super.setSecondaryProgress(secondaryProgress);
            return;
        }

        if (secondaryAnimator != null) {
            secondaryAnimator.cancel();
        }

        if (secondaryAnimator == null) {
            secondaryAnimator = ValueAnimator.ofInt(getSecondaryProgress(), secondaryProgress);
            secondaryAnimator.setInterpolator(INTERPOLATOR);

            secondaryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    AnimateProgressBar.super.setSecondaryProgress((int) animation.getAnimatedValue());
                }
            });

        } else {
            // Retargeted the same way as the primary animator, from the value reached so far.
            secondaryAnimator.setIntValues(getSecondaryProgress(), secondaryProgress);
        }


        secondaryAnimator.start();
    }
}
