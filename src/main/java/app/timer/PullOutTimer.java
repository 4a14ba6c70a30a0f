/*
 * Manages a pull-out workout timer: a clock button slides in a panel with a TimerView over a
 * dimming blackout layer, and the panel, its arrow or the blackout slide it back out. bindViews
 * must run first; it finds the views and sets ready, and without it hidePanel returns early.
 * hideButtons removes everything and clears ready so pending slide-out callbacks stop touching
 * views. expanded records whether the panel is out.
 */
package app.timer;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.session.WorkoutSessionController;

import com.dalsanor.Application;
import com.dalsanor.ui.widget.TimerView;
import com.dalsanor.vitalitytoday.R;

public class PullOutTimer implements View.OnClickListener {

    public TimerView timerView;

    /**
     * Both times are handed unchanged to TimerView.setStartAndDuration in bindViews.
     */
    public final long startTime;
    public final long endTime;
    public ImageButton clockButton;
    public LinearLayout displayPanel;
    /**
     * Set true by showPanel and false by hidePanel and bindViews; hidePanel does nothing while it
     * is false.
     */
    public boolean expanded;
    /**
     * True only after a complete bindViews and false again after hideButtons.
     */
    public boolean ready;

    public View blackoutLayer;

    public PullOutTimer(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Empty callbacks so the anonymous listeners below only override the one they need.
     */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Checked when the slide-out ends: while true, the clock button stays hidden after the panel
     * collapses.
     */
    public boolean displayHidden;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener is shared by the clock button, the panel, the timer button and the
            // arrow, and routes by view id.
            switch (v.getId()) {
                case R.id.pullOutClockButton:
                    showPanel();
                    break;
                case R.id.pullOutDisplayButton:
                case R.id.timerArrow:
                    hidePanel();
                    break;
                case R.id.timerButton:
                    WorkoutSessionController.getInstance().showCancelDialog();
                    break;
            }
        }
    };

    public void bindViews(Activity activity) {
        // Returning early leaves ready false, so hidePanel stays inert until views are bound.
        if (activity == null) {
            return;
        }

        ImageButton timer = (ImageButton) activity.findViewById(R.id.pullOutClockButton);
        if (timer == null) {
            return;
        }

        // Pins the clock button to the right edge, vertically centred; these are RelativeLayout
        // params, so they match a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        timer.setLayoutParams(layoutParams);
        timer.setVisibility(View.VISIBLE);
        clockButton = timer;
        clockButton.setOnClickListener(clickListener);

        LinearLayout panel = (LinearLayout) activity.findViewById(R.id.pullOutDisplayButton);
        panel.setVisibility(View.VISIBLE);
        displayPanel = panel;
        displayPanel.setVisibility(View.GONE);
        displayPanel.setOnClickListener(clickListener);
        timerView = (TimerView) displayPanel.findViewById(R.id.workout_timer_view);
        timerView.setStartAndDuration(startTime, endTime);
        displayPanel.findViewById(R.id.timerButton).setOnClickListener(clickListener);
        displayPanel.findViewById(R.id.timerArrow).setOnClickListener(clickListener);
        expanded = false;
        // The blackout layer only gets a click listener while the panel is shown.
        blackoutLayer = activity.findViewById(R.id.blackout_layer);
        ready = true;
    }

    @Override
    public void onClick(View v) {
        hidePanel();
    }

    public void hidePanel() {
        if (!expanded || !ready) {
            return;
        }

        refreshTimer();

        displayPanel.setVisibility(View.VISIBLE);
        // Clearing the listener stops taps during the fade-out from calling hidePanel again.
        blackoutLayer.setOnClickListener(null);
        Animation outAnim = AnimationUtils.loadAnimation(Application.getAppContext(), R.anim.slide_out_anim);
        Animation alphaAnim = AnimationUtils.loadAnimation(Application.getAppContext(), android.R.anim.fade_out);
        blackoutLayer.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                blackoutLayer.setVisibility(View.GONE);
            }
        });
        outAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // hideButtons may run during the slide-out; ready is then false and the callback
                // leaves the views alone.
                if (!ready) {
                    return;
                }
                if (!displayHidden) {
                    clockButton.setVisibility(View.VISIBLE);
                }
                displayPanel.setVisibility(View.GONE);
            }
        });
        displayPanel.startAnimation(outAnim);
        // expanded is cleared as the animation starts, not when it ends, so showPanel can be
        // triggered during the slide-out.
        expanded = false;
    }

    public void showPanel() {
        // Needs bindViews to have run, since it uses clockButton, displayPanel and blackoutLayer
        // without null checks.
        clockButton.setVisibility(View.GONE);
        refreshTimer();
        displayPanel.setVisibility(View.VISIBLE);
        blackoutLayer.setOnClickListener(this);
        Animation inAnim = AnimationUtils.loadAnimation(Application.getAppContext(), R.anim.slide_in_anim);
        Animation alphaAnim = AnimationUtils.loadAnimation(Application.getAppContext(), android.R.anim.fade_in);

        displayPanel.startAnimation(inAnim);
        alphaAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                // The blackout becomes visible as its fade-in starts, so it fades in rather than
                // appearing at once.
                blackoutLayer.setVisibility(View.VISIBLE);
            }
        });
        blackoutLayer.startAnimation(alphaAnim);
        expanded = true;
    }

    public void refreshTimer() {
        // Each view is null-checked, so this is harmless before bindViews.
        if (timerView != null) {
            timerView.updateDisplay();
        }
        if (displayPanel != null) {
            displayPanel.requestLayout();
        }
    }

    public void hideButtons() {
        // Only clockButton is checked, as bindViews sets it before the panel and blackout are
        // bound.
        if (clockButton != null) {
            clockButton.setVisibility(View.GONE);
            displayPanel.setVisibility(View.GONE);
            blackoutLayer.setVisibility(View.GONE);
            ready = false;
        }
    }

    /**
     * Ignored until bindViews has found the timer view.
     */
    public void updateTimer(float percent) {
        if (timerView != null) {
            timerView.setPercentText(percent);
        }
    }
}
