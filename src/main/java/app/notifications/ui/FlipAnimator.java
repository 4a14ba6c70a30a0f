package app.notifications.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * This class is responsible for creating a 'card flip' animation of a view.
 */
public class FlipAnimator {

    /**
     * Listener that is called when flip is halfway through and when it is complete.
     */
    public interface FlipListener {
        void onFlipHalfway();
        void onFlipComplete();
    }

    public FlipListener listener;

    public void setListener(FlipListener listener) {
        this.listener = listener;
    }

    /**
     * Runs two 150 ms halves back to back, 300 ms in all. The halfway callback fires with the card
     * edge-on at 90 or 270 degrees, where a content swap cannot be seen.
     */
    public void animateFlip(final View view, final boolean showBackmost) {

        // this animation has two halves - in first half, we change card angle from 0 to 90 degrees (or from 360 to 270 degrees, depending on what side we're flipping, backmost or frontmost)
        // in second half, we change card angle from 270 degrees to 360 degrees (or from 90 degrees to 0 degrees, same as above, depending on side)
        AnimatorSet animSet = new AnimatorSet();
        // With showBackmost true the angle goes 360 to 270, then 90 to 0. With false it goes 0 to
        // 90, then 270 to 360. 90 and 270 both look edge-on, so the jump between halves is
        // invisible.
        ObjectAnimator firstHalfAnim = ObjectAnimator.ofFloat(view, "rotationY", showBackmost ? 360 : 0,
                showBackmost ? 270 : 90);
        firstHalfAnim.setDuration(150);
        firstHalfAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator secondHalfAnim = ObjectAnimator.ofFloat(view, "rotationY", showBackmost ? 90 : 270,
                showBackmost ? 0 : 360);
        secondHalfAnim.setDuration(150);
        secondHalfAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        firstHalfAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Animator also calls onAnimationEnd after a cancel, so onFlipHalfway fires even when
            // the flip is cancelled.
            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener is read when the half ends, so one set or cleared during the flip
                // is the one used.
                if (listener != null) {
                    listener.onFlipHalfway();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        secondHalfAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onFlipComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The second half starts only after the first ends.
        animSet.play(firstHalfAnim).before(secondHalfAnim);
        animSet.start();
    }
}
