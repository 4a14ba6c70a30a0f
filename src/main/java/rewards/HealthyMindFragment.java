/*
 * Shows two healthy-mind activities, meditation and a sleep-well challenge whose views and
 * settings use the ixdaTix names, each as a card with a points message or an error text.
 * onViewCreated finds the views and copies both settings from UserSettingsPreferences into fields;
 * initSettings then fetches from the server only when both are missing, and draws the cards.
 * fetchSettings, also triggered by pull-to-refresh, saves the response, re-reads both fields and
 * redraws through updateViews. Card visibility follows the profile's feature flags, while the
 * choice of message or error and the tap handling follow whether each setting is stored.
 */
package rewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ProfileSession;
import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.UserSettingsResponseHandler;
import app.preferences.UserSettingsPreferences;
import app.auth.ui.TitledFragment;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.UserSettingsDto;
import com.dalsanor.dto.meditation.MeditationSettingsDto;
import com.dalsanor.dto.ixdatix.IxdaTixSettings;
import com.dalsanor.healthymind.entity.HealthyMindActivityType;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

public class HealthyMindFragment extends TitledFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ErrorHandler {

    public TextView ixdaTixMessage;
    public SwipeRefreshLayout refreshLayout;
    public TextView meditationMessage;
    public TextView ixdaTixError;
    public TextView meditationError;
    public View ixdaTixContainer;
    public View meditationContainer;
    /**
     * Copies of the stored settings, used for the points text; refreshed from preferences in
     * onViewCreated and after each successful fetch.
     */
    public IxdaTixSettings ixdaTixSettings;
    public MeditationSettingsDto meditationSettings;

    public static HealthyMindFragment newInstance() {

        Bundle args = new Bundle();

        HealthyMindFragment fragment = new HealthyMindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Latest settings request, kept so onDestroyView can cancel it.
     */
    public Request<UserSettingsDto> settingsRequest;

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // On a request error only the spinner is stopped; the cards keep their current state.
        refreshLayout.setRefreshing(false);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meditation_container:
                // The meditation and sleep-well containers have this listener only while their
                // settings are stored, as set in updateViews.
                HealthyMindActivityType.MEDITATION.showHealthyMindFragment(getActivity());
                break;
            case R.id.sleep_well_container:
                HealthyMindActivityType.SLEEP_WELL.showHealthyMindFragment(getActivity());
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.healthy_mind_fragment_layout, container, false);
        return root;
    }

    @Override
    public void onRefresh() {
        fetchSettings();
    }

    @Override
    public void onDestroyView() {
        if (settingsRequest != null) {
            // The request is cancelled before the views go away. Volley does not deliver a
            // response for a cancelled request, so the handler will not touch detached views.
            settingsRequest.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(getString(R.string.healthy_mind), false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ixdaTixMessage = (TextView) view.findViewById(R.id.sleep_well_message);
        meditationMessage = (TextView) view.findViewById(R.id.meditation_message);
        ixdaTixError = (TextView) view.findViewById(R.id.sleep_well_error);
        meditationError = (TextView) view.findViewById(R.id.meditation_error);
        ixdaTixContainer = view.findViewById(R.id.sleep_well_container);
        meditationContainer = view.findViewById(R.id.meditation_container);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));

        meditationSettings = UserSettingsPreferences.getUserSettings().getMeditationSettings();
        ixdaTixSettings = UserSettingsPreferences.getUserSettings().getIxdaTixSettings();

        // Runs after the settings fields are filled, because updateViews reads them for the
        // message text.
        initSettings();
    }

    public final void initSettings() {
        // A fetch starts only when both settings are missing. If just one is missing, no request
        // is made and that card shows its error until the user refreshes.
        if (UserSettingsPreferences.getUserSettings().getMeditationSettings() == null &&
                UserSettingsPreferences.getUserSettings().getIxdaTixSettings() == null) {
            fetchSettings();
        }
        updateViews();
    }

    public final void updateViews() {
        ProfileDto profileDto = ProfileSession.getInstance().getProfile();
        // Without a profile, the containers keep the visibility given by the layout.
        if (profileDto != null) {
            ixdaTixContainer.setVisibility(profileDto.getFeatures().isIxdaTixChallenge() ? View.VISIBLE : View.GONE);
            meditationContainer.setVisibility(profileDto.getFeatures().isMeditationMinutes() ? View.VISIBLE : View.GONE);
        }

        // The message text comes from the fields, but the checks below that choose between message
        // and error read the preferences again.
        if (meditationSettings != null) {
            meditationMessage.setText(getString(R.string.earn_up_meditation, meditationSettings.getPointsLimit()));
        }
        if (ixdaTixSettings != null) {
            ixdaTixMessage.setText(getString(R.string.earn_sleeping_well, ixdaTixSettings.getMaximumPoints()));
        }

        // Example: with no stored meditation settings, the card loses its click listener, hides
        // the message and shows the error text; once settings are saved, the else branch restores
        // all three.
        if (UserSettingsPreferences.getUserSettings().getMeditationSettings() == null) {
            meditationContainer.setOnClickListener(null);
            meditationMessage.setVisibility(View.GONE);
            meditationError.setVisibility(View.VISIBLE);
        } else {
            meditationContainer.setOnClickListener(this);
            meditationMessage.setVisibility(View.VISIBLE);
            meditationError.setVisibility(View.GONE);
        }

        if (UserSettingsPreferences.getUserSettings().getIxdaTixSettings() == null) {
            ixdaTixContainer.setOnClickListener(null);
            ixdaTixMessage.setVisibility(View.GONE);
            ixdaTixError.setVisibility(View.VISIBLE);
        } else {
            ixdaTixContainer.setOnClickListener(this);
            ixdaTixMessage.setVisibility(View.VISIBLE);
            ixdaTixError.setVisibility(View.GONE);
        }
    }

    public final void fetchSettings() {
        // setRefreshing(true) is posted to the view's message queue, so it runs after the current
        // pass rather than immediately.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // Both setting types are requested together, so one response refreshes both cards.
        final UserSettingsDto.UserSettingType[] settings = new UserSettingsDto.UserSettingType[]{
                UserSettingsDto.UserSettingType.MEDITATION,
                UserSettingsDto.UserSettingType.SLEEP_WELL};

        settingsRequest = CommonRequestFactory.getUserSettings(getActivity(), settings);

        SecureRequestManager.getInstance().enqueue(settingsRequest, this, new UserSettingsResponseHandler(false) {
            @Override
            public boolean handleResponse(UserSettingsDto response, String symmetricKey) {
                // The response is saved first and then read back, so the fields hold exactly what
                // the preferences return and agree with the checks in updateViews.
                UserSettingsPreferences.saveUserSettings(response);
                HealthyMindFragment.this.meditationSettings = UserSettingsPreferences.getUserSettings().getMeditationSettings();
                HealthyMindFragment.this.ixdaTixSettings = UserSettingsPreferences.getUserSettings().getIxdaTixSettings();
                refreshLayout.setRefreshing(false);
                updateViews();
                // The fragment's own updates run before the superclass handler, whose result is
                // returned.
                return super.handleResponse(response, symmetricKey);
            }
        });
    }

    @Override
    public String getAnalyticsName() {
        // Fixed screen name reported for analytics.
        return "HEALTHY_MIND";
    }
}
