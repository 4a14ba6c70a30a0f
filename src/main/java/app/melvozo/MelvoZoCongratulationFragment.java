/*
 * Shows a dialog congratulating the user on a reached goal and offers to spin a reward wheel now
 * or later. newInstance packs the goal, spin info and spin count into the arguments, onCreate
 * reads them back, and onViewCreated binds the views and fills them. The arguments bundle also
 * carries a flag, set once the progress animation and its 4-second follow-up finish, that makes a
 * recreated dialog skip straight to the description. Both buttons and the back key mark the
 * congratulation as shown for the goal, but only once that flag is set.
 */
package app.melvozo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.common.SpinExpiryFormatter;
import app.preferences.RewardsPreferences;
import app.galnera.WheelSpinFragment;

import com.dalsanor.Application;
import com.dalsanor.circularprogress.CircularProgress;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.flavors.BuildType;
import com.dalsanor.vitalitytoday.R;

public class MelvoZoCongratulationFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    /**
     * newInstance never writes this key; only the animation's delayed runnable sets it, so its
     * absence means the animation has not finished yet.
     */
    private static final String EXTRA_ANIMATION_PLAYED = "extra_animation_played";
    private static final String EXTRA_GOAL = "extra_goal";
    private static final String EXTRA_SPIN_INFO = "extra_spin_info";
    private static final String EXTRA_SPINS_NUMBER = "extra_spins_number";
    public TextView descriptionText;
    public CircularProgress progress;
    public TextView expireInText;
    public Button spinNowButton;
    public Button spinLaterButton;

    /**
     * These three fields are filled from the arguments in onCreate only when the goal key is
     * present; otherwise they stay null or zero.
     */
    public ActiveGoalDto goal;
    public SpinInfoDto spinInfo;
    public int spinsNumber;
    public View descriptionContainer;

    public static final MelvoZoCongratulationFragment newInstance(final ActiveGoalDto goal, SpinInfoDto spinInfo,
                                                                        int spinsNumber) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_GOAL, goal);
        args.putSerializable(EXTRA_SPIN_INFO, spinInfo);
        args.putSerializable(EXTRA_SPINS_NUMBER, spinsNumber);
        MelvoZoCongratulationFragment fragment = new MelvoZoCongratulationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(EXTRA_GOAL)) {
            goal = (ActiveGoalDto) getArguments().getSerializable(EXTRA_GOAL);
            spinInfo = (SpinInfoDto) getArguments().getSerializable(EXTRA_SPIN_INFO);
            spinsNumber = getArguments().getInt(EXTRA_SPINS_NUMBER);
        }
        AnalyticsDispatcher.getInstance().trackScreen(getActivity(), AnalyticsEvents.getInstance().createScreenEvent("ACTIVE_REWARDS_CONGRATULATION"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        populateContent(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_rewards_congratulation, container, false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        // Non-cancelable, so neither the back key nor a tap outside dismisses it, except in builds
        // that support automated tests.
        if (!BuildType.currentBuildType().isSupportAutoTests()) {
            dialog.setCancelable(false);
        }
        // The key listener only observes the back key and never consumes it.
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {

        // Recorded before the switch, so it applies to both buttons.
        recordCongratulationShown();

        switch (v.getId()) {
            case R.id.congratulation_spin_now:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().rewardsSpinNowClicked());
                // The wheel gets a new SpinInfoDto that carries only the id, not the full spin
                // info shown here.
                SpinInfoDto spinInfoDto = new SpinInfoDto();
                spinInfoDto.setId(spinInfo.getId());
                // Replaces the activity's fragment_container with the wheel and adds a back stack
                // entry, so back pops the wheel; this dialog is then dismissed.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, WheelSpinFragment.createForSpin(spinInfoDto),
                                WheelSpinFragment.class.getCanonicalName())
                        .addToBackStack(WheelSpinFragment.class.getCanonicalName())
                        .commit();
                dismiss();
                break;
            case R.id.congratulation_spin_later:
                dismiss();
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Called for both the down and the up event of one press; repeating the write is harmless
        // because it only ever stores true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            recordCongratulationShown();
        }
        return false;
    }

    /**
     * Stores the shown mark under this goal's id only once the animation flag is set; taps during
     * the animation or its 4-second delay record nothing.
     */
    public final void recordCongratulationShown() {
        if (getArguments().getBoolean(EXTRA_ANIMATION_PLAYED, false)) {
            RewardsPreferences.setCongratulationShown(goal.getId(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes this dialog when an earlier fragment in the manager's list already holds the
        // same tag, so only the first one stays. Example: list [A, this], both tagged t: A raises
        // count to 1, then this sees 1 > 0 and removes itself; if this comes first, count is 0 and
        // it stays.
        List<Fragment> fragments = getFragmentManager().getFragments();
        int count = 0;
        for (Fragment f : fragments) {
            if (f != null && f.getTag() != null && f.getTag().equals(getTag())) {
                // another fragment with the same tag exists, so remove this one
                if (count++ > 0 && f == this) {
                    // commitAllowingStateLoss does not throw if the manager has already saved its
                    // state.
                    getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                }
            }
        }

    }

    public final void bindViews(final View root) {
        descriptionText = (TextView) root.findViewById(R.id.congratulation_description);
        progress = (CircularProgress) root.findViewById(R.id.congratulation_progress);
        descriptionContainer = root.findViewById(R.id.congratulation_text_description_container);
        expireInText = (TextView) root.findViewById(R.id.congratulation_expire_in);
        spinNowButton = (Button) root.findViewById(R.id.congratulation_spin_now);
        spinLaterButton = (Button) root.findViewById(R.id.congratulation_spin_later);
        // Both buttons share onClick, which tells them apart by view id.
        spinNowButton.setOnClickListener(this);
        spinLaterButton.setOnClickListener(this);
    }

    public final void populateContent(@Nullable Bundle savedInstanceState) {
        // Runs before the texts are set and decides whether the progress ring or the description
        // container is visible.
        animateProgress();
        SpinExpiryFormatter formatter = new SpinExpiryFormatter(getContext());
        formatter.setSpinCount(spinsNumber);
        formatter.setDayCount(spinInfo.getExpiresInDays());
        expireInText.setText(formatter.formatExpiryText());
        descriptionText.setText(getString(R.string.weekly_target_achieved));
    }

    public final void animateProgress() {
        // Read from the arguments, which survive recreation, so a dialog rebuilt after the
        // animation goes straight to the description.
        boolean animationPlayed = getArguments().getBoolean(EXTRA_ANIMATION_PLAYED, false);
        if (!animationPlayed) {
            progress.setOnProgressEndListener(new CircularProgress.ProgressEndListener() {
                @Override
                public void onProgressEnd() {
                    // Waits 4000 ms after the ring finishes before setting the flag and swapping
                    // the ring for the description.
                    progress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getArguments().putBoolean(EXTRA_ANIMATION_PLAYED, true);
                            descriptionContainer.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                    }, 4000);
                }
            });

            // drawable resource id
            progress.setGreetingIcon(2131230960);
            progress.setMax(goal.getMax());
            // The ring is capped at the goal's maximum: a current value of 130 with max 100 shows
            // 100, while 60 shows 60.
            int finalProgress = goal.getCurrentValue() > goal.getMax() ? goal.getMax() : goal.getCurrentValue();
            progress.setProgress(finalProgress);
            progress.setSecondaryText(Application.getAppContext().getString(R.string.active_rewards_current_goal_points_pattern,
                    goal.getMax()));
        } else {
            descriptionContainer.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }
}
