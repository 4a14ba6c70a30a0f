/*
 * Draws a touch ripple and rounded outline for a host view, which is expected to pass its touch
 * events to onTouch and call draw while drawing itself. ACTION_DOWN starts a grow animation whose
 * progress raises the outline alpha and, when holding is set, the circle radius. Each progress
 * step invalidates the view, so draw repaints with the new values. Release fades both alphas to
 * zero, either animated or after 100 ms. It runs on cancel, on an up when no animation is running,
 * or when the grow animation ends after an up.
 */
package app.ui.wheel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class TouchRipple {
    public boolean holding = false;
    public float touchX, touchY;
    /**
     * maxAlpha is the circle's starting alpha and the outline's peak; duration applies to both the
     * grow and the release animations.
     */
    public int maxRadius, maxAlpha = 200, duration = 200;
    /**
     * alpha is the circle's current alpha and outlineAlpha the outline's; inset shrinks the drawn
     * bounds on every side.
     */
    public int alpha = maxAlpha, outlineAlpha = 0, inset;
    public float currentRadius;
    public Paint circlePaint = new Paint();
    public Paint rectPaint = new Paint();
    public View view;
    public Path clipPath = new Path();
    public Path rectPath = new Path();
    public RectF bounds = new RectF();
    public int cornerRadius;
    public boolean cancelled = false;
    public boolean animating = false;
    /**
     * When false, release skips the fade and clears both alphas after 100 ms.
     */
    public boolean animateRelease = true;


    public TouchRipple(View view) {
        this.view = view;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    public void setColor(int color) {
        circlePaint.setColor(color);
        circlePaint.setAlpha(alpha);
        rectPaint.setColor(color);
        rectPaint.setAlpha(outlineAlpha);
    }

    /**
     * Holding also lengthens the animations to 600 ms; turning it off does not restore the earlier
     * duration.
     */
    public void setHolding(boolean holding) {
        this.holding = holding;
        if (holding) {
            duration = 600;
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void onTouch(MotionEvent event) {

        // Cancel releases immediately, whether or not the grow animation is still running.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            cancelled = true;
            release();
        }

        // While the grow animation runs, an up only marks the touch as cancelled; onAnimationEnd
        // then calls release, so the ripple finishes growing before it fades.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            cancelled = true;
            if (!animating) {
                release();
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Example: a 300 x 100 view gives maxRadius 300, then 360 after scaling.
            this.maxRadius = (view.getWidth() > view.getHeight()) ? view.getWidth() : view.getHeight();
            this.maxRadius *= 1.2; // 20 % larger than the view's longer side

            cancelled = false;
            touchX = event.getX();
            touchY = event.getY();
            alpha = maxAlpha;
            outlineAlpha = 0;
            Animation anim = new CallbackAnimation(new ProgressCallback() {
                @Override
                public void onProgress(float progress) {
                    // Without holding the radius never grows, so only the outline fades in.
                    if (holding) {
                        currentRadius = maxRadius * progress;
                    }

                    outlineAlpha = (int)(progress * maxAlpha);

                    view.invalidate();
                }
            });
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(duration);
            anim.setAnimationListener(animationListener);

            view.startAnimation(anim);
        }
    }

    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {
            animating = true;
        }
        @Override public void onAnimationEnd(Animation animation) {
            animating = false;
            // Set by an up or cancel that arrived during the grow animation.
            if (cancelled) {
                release();
            }
        }
        @Override public void onAnimationRepeat(Animation animation) {}
    };

    public void setMaxAlpha(int maxAlpha) {
        this.maxAlpha = maxAlpha;
        this.alpha = maxAlpha;
    }

    public void draw(Canvas canvas) {
        // Recomputed on every draw, so the ripple follows a resized view.
        bounds.set(inset, inset, view.getWidth() - inset, view.getHeight() - inset);
        if (holding) {
            clipPath.reset();
            circlePaint.setAlpha(alpha);
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // The clip keeps the circle inside the rounded rectangle; the outline drawn afterwards
            // shares the same clip.
            canvas.clipPath(clipPath);
            canvas.drawCircle(touchX, touchY, currentRadius, circlePaint);
        }

        rectPath.reset();

        // While holding, once the fade has begun the outline follows half the circle's alpha; for
        // example alpha 100 of 200 gives an outline of 50.
        if (holding && alpha != maxAlpha) {
            outlineAlpha = alpha / 2;
        }
        rectPaint.setAlpha(outlineAlpha);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, rectPaint);
    }

    public class CallbackAnimation extends Animation {
        public ProgressCallback callback;

        public CallbackAnimation(ProgressCallback callback) {
            this.callback = callback;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            callback.onProgress(interpolatedTime);
        }
    }

    public interface ProgressCallback {
        void onProgress(float progress);
    }

    public final void release() {
        if (animateRelease) {
            Animation anim = new CallbackAnimation(new ProgressCallback() {
                @Override
                public void onProgress(float progress) {
                    // Linear fade: with maxAlpha 200, progress 0.25 gives alpha 150.
                    alpha = (int) (maxAlpha - (maxAlpha * progress));
                    outlineAlpha = alpha;
                    view.invalidate();
                }
            });
            anim.setDuration(duration);

            view.startAnimation(anim);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    alpha = 0;
                    outlineAlpha = alpha;
                    view.invalidate();
                }
            }, 100);
        }
    }

    public void setAnimateRelease(boolean animateRelease) {
        this.animateRelease = animateRelease;
    }
}
