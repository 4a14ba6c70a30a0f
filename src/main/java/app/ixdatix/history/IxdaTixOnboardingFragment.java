/*
 * Shows the Sleep Well onboarding pages and a join button. The pages are built from resource
 * string arrays, with numbers filled in from IxdaTixSettings. Pressing the button records that
 * onboarding was passed and hands over to the Sleep Well screen.
 */
package app.ixdatix.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.preferences.HealthyMindPreferences;
import app.preferences.UserSettingsPreferences;
import app.terms.BaseSettingsFragment;

import com.dalsanor.dto.ixdatix.IxdaTixSettings;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthymind.entity.HealthyMindActivityType;
import com.dalsanor.onboarding.OnboardingConfig;
import com.dalsanor.onboarding.view.OnboardingView;
import com.dalsanor.vitalitytoday.R;

public class IxdaTixOnboardingFragment extends BaseSettingsFragment implements View.OnClickListener {

    public OnboardingConfig onboardingConfig;

    public OnboardingView onboardingView;

    public static IxdaTixOnboardingFragment newInstance() {
        Bundle args = new Bundle();
        IxdaTixOnboardingFragment fragment = new IxdaTixOnboardingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The config must be built before the view receives it below.
        loadOnboardingConfig();
        View contentView = inflater.inflate(R.layout.fragment_onboarding, container, false);
        onboardingView = (OnboardingView) contentView.findViewById(R.id.onboarding_view);
        onboardingView.setOnboardingConfig(onboardingConfig);
        onboardingView.setOnboardingButtonClickListener(this);
        return contentView;
    }

    @Override
    public int getNavigationItemId() {
        return Flavor.currentFlavor().isEarnPointsEnabled() ? View.NO_ID : R.id.item_sleep_well;
    }

    @Override
    public void onClick(View v) {
        // Order matters: the passed flag is stored, then this screen leaves the back stack so Back
        // does not return to it, then the Sleep Well screen is shown.
        HealthyMindPreferences.ixdaTixOnboardingPassed.set(true);
        getFragmentManager().popBackStack();
        HealthyMindActivityType.SLEEP_WELL.showHealthyMindFragment(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.sleep_well);
    }

    @Override
    public boolean hasContentView() {
        // Content is reported present only while the user settings hold IxdaTixSettings, the
        // object that loadOnboardingConfig reads.
        return UserSettingsPreferences.getUserSettings().getIxdaTixSettings() != null;
    }

    public void loadOnboardingConfig(){
        String[] titles = getResources().getStringArray(R.array.sleep_well_onboarding_title_array);
        String[] content = getResources().getStringArray(R.array.sleep_well_onboarding_content_array);

        IxdaTixSettings settings = UserSettingsPreferences.getUserSettings().getIxdaTixSettings();

        // Only the first title and the first two content entries are formatted here, so the arrays
        // must hold at least one title and two contents or indexing fails. For example, with a
        // maximum of 50 points the first title's placeholder receives 50.
        titles[0] = String.format(titles[0], settings.getMaximumPoints());
        content[0] = String.format(content[0], settings.getAttemptDurationHours());
        content[1] = String.format(content[1], settings.getAttemptDurationHours());

        OnboardingConfig.Builder builder = OnboardingConfig.getBuilder();
        builder.setIconsArray(R.array.sleep_well_onboarding_icon_array);
        builder.setContents(content);
        builder.setTitles(titles);
        builder.setButtonText(getString(R.string.join_sleep_well));
        onboardingConfig = builder.build();
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_ONBOARDING";
    }
}
