/*
 * Fills four text views of the Sleep Well info screen from the stored IxdaTixSettings and sets the
 * action bar title on resume. GoogleFitConnectFragment opens it from its info menu item.
 */
package app.ixdatix.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;
import app.preferences.UserSettingsPreferences;

import com.dalsanor.dto.ixdatix.IxdaTixSettings;
import com.dalsanor.vitalitytoday.R;

/**
 * Static explanation of the Sleep Well rules. It is filled from the user's stored
 * IxdaTixSettings each time the view is created.
 */
public class IxdaTixInfoFragment extends TitledFragment {

    public TextView daysTextView;
    public TextView pointsTextView;
    public TextView hoursTextView;
    public TextView descriptionTextView;

    public IxdaTixInfoFragment() {
    }

    /**
     * The arguments are empty because the screen reads everything it shows from preferences.
     */
    public static IxdaTixInfoFragment newInstance() {
        Bundle args = new Bundle();
        IxdaTixInfoFragment fragment = new IxdaTixInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_INFO";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sleep_well_info_fragment_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.sleep_well_info);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested so the hosting activity offers its options menu while this screen shows; no
        // menu is inflated in this class.
        setHasOptionsMenu(true);
        daysTextView = (TextView)view.findViewById(R.id.sleep_well_info_days_textview);
        pointsTextView = (TextView)view.findViewById(R.id.sleep_well_info_points_textview);
        hoursTextView = (TextView)view.findViewById(R.id.sleep_well_info_hours_textview);
        descriptionTextView = (TextView) view.findViewById(R.id.sleep_well_info_general);

        // Read without a null check, so this screen expects IxdaTixSettings to be present in the
        // stored user settings.
        IxdaTixSettings ixdaTixSettings = UserSettingsPreferences.getUserSettings().getIxdaTixSettings();
        // Each summary line formats a single setting into its own resource string.
        daysTextView.setText(getString(R.string.sleep_well_info_days, ixdaTixSettings.getCycleDurationDays()));
        pointsTextView.setText(getString(R.string.sleep_well_info_points, ixdaTixSettings.getMaximumPoints()));
        hoursTextView.setText(getString(R.string.sleep_well_info_hours, ixdaTixSettings.getAttemptDurationHours()));
        // The description format takes ten arguments in this fixed order, with cycle days, target
        // attempts and maximum points each passed twice. Reordering them would put numbers into
        // the wrong places of the string.
        descriptionTextView.setText(getString(
                R.string.sleep_well_description,
                ixdaTixSettings.getCycleDurationDays(),
                ixdaTixSettings.getPointsPerAttempt(),
                ixdaTixSettings.getAttemptDurationHours(),
                ixdaTixSettings.getTargetNumberOfAttempts(),
                ixdaTixSettings.getAchievementPointsBonus(),
                ixdaTixSettings.getMaximumPoints(),
                ixdaTixSettings.getCycleDurationDays(),
                ixdaTixSettings.getTargetNumberOfAttempts(),
                ixdaTixSettings.getMaximumPoints()));
    }
}
