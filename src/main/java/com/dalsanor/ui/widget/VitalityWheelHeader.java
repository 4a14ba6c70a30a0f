/*
 * Inflates a congratulation layout into itself, keeps references to a message text and three star
 * images, and starts a staggered fade animation of the stars as soon as construction finishes.
 * Every constructor calls initViews, which finds the child views before it calls
 * startStarAnimations, so the star fields are set before any animation uses them. Callers can
 * later replace the message text or remove the stars from the layout.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsanor.vitalitytoday.R;

public class VitalityWheelHeader extends LinearLayout {

    public View rootView;
    public TextView congratulationView;
    public ImageView smallTopStar, bigLeftStar, bigRightStar;

    public VitalityWheelHeader(Context context) {
        super(context);

        initViews();
    }

    public VitalityWheelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public VitalityWheelHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VitalityWheelHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    public final void initViews() {
        // With attachToRoot set to true the inflated views become children of this layout, and
        // inflate returns the root it was given, so rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.spin_congrat_view, this, true);
        congratulationView = rootView.findViewById(R.id.congrat_view);
        smallTopStar = rootView.findViewById(R.id.small_top_star);
        bigLeftStar = rootView.findViewById(R.id.big_left_star);
        bigRightStar = rootView.findViewById(R.id.big_right_star);

        startStarAnimations();
    }

    // Stars fade in one after another: left, then top, then right
    public final void startStarAnimations() {
        // The left star starts at once with this animation instance; the other two load their own
        // instances when their delayed runnables fire at 333 and 666 ms, so the stars start about
        // a third of a second apart.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_stars_animation);

        bigLeftStar.startAnimation(animation);

        // A Handler built without a Looper binds to the calling thread's looper, so this method
        // has to run on a thread that has one, such as the UI thread that builds the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted runnables are not cancelled when the view goes away; this null check
                // on the context is their only guard.
                if (getContext() != null)
                    smallTopStar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_stars_animation));
            }
        }, 333);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null)
                    bigRightStar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_stars_animation));
            }
        }, 666);
    }

    public void setCongratulationMessage(String message) {
        congratulationView.setText(message);
    }

    public void hideStars() {
        // GONE removes the stars from layout so they take no space; nothing in this class makes
        // them visible again.
        bigLeftStar.setVisibility(View.GONE);
        bigRightStar.setVisibility(View.GONE);
        smallTopStar.setVisibility(View.GONE);
    }
}
