/*
 * Shows a gym-visit onboarding carousel built from string arrays. The first content string gets
 * the radius and the second title gets the minimum duration, both taken from the activity's gym
 * parameters. The button turns off the onboarding flag and replaces this screen with the workout
 * timer or the gym list, depending on the gyms feature flag.
 */
package app.gym.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.preferences.WorkoutPreferences;
import app.terms.BaseSettingsFragment;

import com.dalsanor.dto.common.GymParamsV2Dto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.onboarding.OnboardingConfig;
import com.dalsanor.onboarding.view.OnboardingView;
import com.dalsanor.uot.UnitsOfMeasureUtil;
import com.dalsanor.vitalitytoday.R;

/**
 * Gym onboarding screen.
 */
public class GymsOnboardingFragment extends BaseSettingsFragment implements View.OnClickListener {

    public OnboardingView onboardingView;
    public OnboardingConfig onboardingConfig;
    public GymParamsV2Dto gymParams;

    @Override
    public boolean hasContentView() {
        return ((GymParamsHolder) getActivity()).getGymParams() !=  null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_onboarding, container, false);
        // Both helpers below dereference this without a null check, so the holder must return
        // parameters here.
        gymParams = ((GymParamsHolder) getActivity()).getGymParams();


        String[] titles = getResources().getStringArray(R.array.gyms_onboarding_title_array);
        String[] contents = getResources().getStringArray(R.array.gyms_onboarding_content_array);
        // The arrays need at least one content string and two titles, each with a format specifier
        // for one string. Formatting uses the default locale.
        contents[0] = String.format(contents[0], String.valueOf(getRadiusInUnits()));
        titles[1] = String.format(titles[1], String.valueOf(getDurationMinutes()));

        OnboardingConfig.Builder builder = OnboardingConfig.getBuilder();
        builder.setIconsArray(R.array.gyms_onboarding_icon_array);
        builder.setContents(contents);
        builder.setTitles(titles);
        builder.setButtonText(getString(R.string.get_started));
        onboardingConfig = builder.build();

        onboardingView = (OnboardingView) view.findViewById(R.id.onboarding_view);
        onboardingView.setOnboardingButtonClickListener(this);
        onboardingView.setOnboardingConfig(onboardingConfig);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.gym_visits);
    }

    @Override
    public String getAnalyticsName() {
        return "GYMS_ONBOARDING";
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_gym_visits;
    }

    public static GymsOnboardingFragment newInstance() {
        Bundle args = new Bundle();
        GymsOnboardingFragment fragment = new GymsOnboardingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared before navigating, whichever screen comes next.
        WorkoutPreferences.OnboardingFlag.setEnabled(false);

        if (WorkoutPreferences.GymsFeatureFlag.isEnabled()) {
            resetFragment(WorkoutTimerFragment.newInstance());
        } else{
            resetFragment(new GymsListFragment());
        }
    }

    public final int getDurationMinutes() {
        // Integer division truncates, so a value of 1799 gives 29 and 1800 gives 30.
        return gymParams.getMinDuration() / 60;
    }

    public final long getRadiusInUnits() {
        final long accuracy;
        final long radius;
        // Same rounding as the info screen. For example, 123 in the first branch becomes 12.3,
        // rounds to 12 and returns 120. In the second branch, a converted 492 rounds from 4.92 to
        // 5 and returns 500.
        if (Flavor.currentFlavor() == Flavor.MANULIFE) {
            accuracy = 10;
            radius = Math.round(gymParams.getGymRadius() / accuracy);
        } else {
            accuracy = 100;
            radius = Math.round((gymParams.getGymRadius() * UnitsOfMeasureUtil.feetPerMeter) / accuracy);
        }
        return radius * accuracy;
    }
}
