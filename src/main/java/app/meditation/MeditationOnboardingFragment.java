/*
 * Builds and shows the meditation onboarding slides, then records that onboarding is finished when
 * its button is pressed. onCreate assembles an OnboardingConfig from title, content and icon
 * resource arrays. It fills placeholders in the second title and second content from stored
 * meditation settings. onViewCreated, which runs after onCreate, hands that config and this
 * fragment as click listener to the OnboardingView. The button leaves this screen and opens the
 * meditation screen.
 */
package app.meditation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;
import app.preferences.HealthyMindPreferences;
import app.preferences.UserSettingsPreferences;

import com.dalsanor.dto.meditation.MeditationSettingsDto;
import com.dalsanor.healthymind.entity.HealthyMindActivityType;
import com.dalsanor.onboarding.OnboardingConfig;
import com.dalsanor.onboarding.view.OnboardingView;
import com.dalsanor.vitalitytoday.R;

public class MeditationOnboardingFragment extends TitledFragment implements View.OnClickListener {
    private OnboardingConfig onboardingConfig;
    private OnboardingView onboardingView;

    public static MeditationOnboardingFragment newInstance() {
        Bundle args = new Bundle();
        MeditationOnboardingFragment fragment = new MeditationOnboardingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = getResources().getStringArray(R.array.meditation_onboarding_title_array);
        String[] contents = getResources().getStringArray(R.array.meditation_onboarding_content_array);
        MeditationSettingsDto settings = UserSettingsPreferences.getUserSettings().getMeditationSettings();
        // Only index 1 of each array is formatted, so both arrays need at least two entries and
        // the settings must be non-null here. The title takes the points limit, and the content
        // takes points per day and then minutes per day.
        titles[1] = String.format(titles[1], settings.getPointsLimit());
        contents[1] = String.format(contents[1], settings.getPointsPerDay(), settings.getMinutesPerDay());
        OnboardingConfig.Builder builder = OnboardingConfig.getBuilder();
        builder.setIconsArray(R.array.meditation_onboarding_icon_array);
        builder.setContents(contents);
        builder.setTitles(titles);
        builder.setButtonText(getString(R.string.get_started));
        onboardingConfig = builder.build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding, container, false);
    }

    @Override
    public void onClick(View v) {
        // The flag is stored first, then this screen is popped off the back stack and the
        // meditation screen is opened.
        HealthyMindPreferences.meditationOnboardingPassed.setValue(true);
        getFragmentManager().popBackStack();
        HealthyMindActivityType.MEDITATION.showHealthyMindFragment(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.meditation);
    }

    @Override
    public String getAnalyticsName() {
        return "MEDITATION_ONBOARDING";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onboardingView = (OnboardingView) view.findViewById(R.id.onboarding_view);
        // The config built in onCreate is handed over here, once the view exists to receive it.
        onboardingView.setOnboardingConfig(onboardingConfig);
        onboardingView.setOnboardingButtonClickListener(this);
    }
}
