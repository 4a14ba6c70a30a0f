/*
 * Builds the "act now" row of a news feed: shortcut tiles inflated from a layout. Each tile's
 * visibility is chosen from the current flavor's feature flags and the loaded profile. Every tile
 * sends its click to onClick, which either opens a fragment in the current activity, starts a
 * workout submission, or hands a fixed position to an ActNowItemClickListener set by the host.
 * Visibility is decided once, during construction, so later profile or flag changes show only on a
 * newly built view.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import app.googlefit.GoogleFitFragment;
import app.newsfeed.view.NewsFeedItemView;
import app.common.FragmentNavigator;
import app.common.ProfileSession;
import app.session.WorkoutSessionController;

import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthymind.entity.HealthyMindActivityType;
import com.dalsanor.ui.fragments.goals.GoalsWebPageFragment;
import com.dalsanor.ui.fragments.googlefit.GoogleFitWorkoutsFragment;
import com.dalsanor.vitalitytoday.R;

public class ActNowView extends LinearLayout implements View.OnClickListener {

    /**
     * The holder only wraps the item view and keeps no typed reference, so callers must cast
     * itemView to reach the tiles.
     */
    public static class ActNowViewHolder extends NewsFeedItemView.NewsFeedViewHolder {

        public ActNowViewHolder(View itemView) {
            super(itemView);
            ActNowView view = (ActNowView) itemView;
        }
    }

    public View goalsView;
    public View gymsView;
    public View sleepView;
    public View googleFitView;
    public View coachingView;
    public View benefitsAndServicesView;
    /**
     * This listener is optional; the coaching and benefits tiles do nothing while it is null.
     */
    public ActNowItemClickListener itemClickListener;

    public ActNowView(@NonNull Context context) {
        super(context);
        setupViews();
    }

    public ActNowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public ActNowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ActNowView(@NonNull Context context,
                      @Nullable AttributeSet attrs,
                      int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    /**
     * Every constructor calls this, so all six tile fields are set as soon as the view exists.
     */
    public final void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_newsfeed_act_now, this, true);

        goalsView = findViewById(R.id.act_now_goals);
        gymsView = findViewById(R.id.act_now_gyms);
        sleepView = findViewById(R.id.act_now_sleep);
        googleFitView = findViewById(R.id.act_now_google_fit);
        coachingView = findViewById(R.id.act_now_coaching);
        benefitsAndServicesView = findViewById(R.id.act_now_benefits_and_services);

        ProfileDto profileDto = ProfileSession.getInstance().getProfile();

        // Sleep and Google Fit start hidden and stay hidden when no profile is loaded. In that
        // case goals, gyms, coaching and benefits keep their layout visibility.
        sleepView.setVisibility(View.GONE);
        googleFitView.setVisibility(View.GONE);

        // Later checks override earlier ones: coaching hides Google Fit even when its flag is on,
        // and benefits hides sleep. For example, a flavor with both Google Fit and coaching on
        // ends with Google Fit gone and coaching shown.
        if(profileDto!=null){
            // getFeatures is read without a null check, so any profile reaching here must carry a
            // features object.
            if(Flavor.currentFlavor().isHealthyMindEnabled() && profileDto.getFeatures().isIxdaTixChallenge()){
                sleepView.setVisibility(View.VISIBLE);
            }

            if(Flavor.currentFlavor().isGoogleFitFeatureOn()){
                googleFitView.setVisibility(View.VISIBLE);
            }

            if (Flavor.currentFlavor().isCoachingFeatureOn()){
                googleFitView.setVisibility(View.GONE);
                coachingView.setVisibility(View.VISIBLE);
            }

            if (Flavor.currentFlavor().isBenefitsAndServicesEnable()){
                sleepView.setVisibility(View.GONE);
                benefitsAndServicesView.setVisibility(View.VISIBLE);

            }
        }


        // Listeners are attached to hidden tiles too; a hidden tile simply receives no taps until
        // it is shown.
        goalsView.setOnClickListener(this);
        gymsView.setOnClickListener(this);
        sleepView.setOnClickListener(this);
        googleFitView.setOnClickListener(this);
        coachingView.setOnClickListener(this);
        benefitsAndServicesView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by tile id, and any id not listed is ignored.
        switch (v.getId()) {
            case R.id.act_now_goals:
                FragmentNavigator.showFragmentClearingStack(
                        Application.getCurrentActivity(),
                        new GoalsWebPageFragment());
                break;
            case R.id.act_now_gyms:
                WorkoutSessionController.getInstance()
                        .submitWorkout(Application.getCurrentActivity());
                break;
            case R.id.act_now_sleep:
                HealthyMindActivityType.SLEEP_WELL.showHealthyMindFragment(
                        Application.getCurrentActivity());
                break;
            case R.id.act_now_google_fit:
                // The VT and MANULIFE flavors open GoogleFitFragment. Every other flavor opens a
                // workouts child fragment created with false.
                if (Flavor.currentFlavor().equals(Flavor.VT) || Flavor.currentFlavor().equals(Flavor.MANULIFE)){
                    openFragment(GoogleFitFragment.newInstance());
                } else {
                    openFragment(GoogleFitWorkoutsFragment.createChildFragment(false));
                }
                break;
                case R.id.act_now_coaching:
                    // Coaching passes position 5 and benefits passes position 6; the listener
                    // decides what each position opens.
                    if (itemClickListener != null) {
                        itemClickListener.onActNowItemClick(5);
                    }
                    break;
            case R.id.act_now_benefits_and_services:
                if(itemClickListener != null) {
                    itemClickListener.onActNowItemClick(6);
                }
                break;
        }
    }

    /**
     * Passing null here turns the coaching and benefits tiles into no-ops.
     */
    public void setOnActNowItemClickListener(ActNowItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;
    }

    public static interface ActNowItemClickListener {
        void onActNowItemClick(int selectedPos);
    }

    /**
     * This pushes the fragment with showFragment, whereas the goals tile uses
     * showFragmentClearingStack.
     */
    public void openFragment(Fragment fragment) {
        FragmentNavigator.showFragment(Application.getCurrentActivity(), fragment);
    }
}
