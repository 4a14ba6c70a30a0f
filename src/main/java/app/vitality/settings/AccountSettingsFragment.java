/*
 * Shows the account settings screen. It holds a notifications switch, an extra switch and privacy
 * and consent cards that depend on the build flavor, the Vitality ID, a disclaimer with the app
 * version, and rows that open other screens, web pages or a device id dialog. onViewCreated binds
 * the views and then fills them from preferences and the current profile. Clicks go to onClick,
 * and switch changes go to onCheckedChanged, which writes straight to preferences. The consent and
 * account settings rows queue an SSO request; its handle is kept so that onPause can cancel it.
 */
package app.vitality.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import app.api.callback.ActivityErrorHandler2;
import app.auth.ui.TitledFragment;
import app.common.ProfileSession;
import app.common.ProgressDialogManager;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.preferences.ApplicationPreferences;
import app.preferences.HealthyMindPreferences;
import app.terms.TermsAndConditionsFragment;

import com.android.volley.Request;
import com.google.android.gms.iid.InstanceID;
import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;
import app.network.tls.SecureRequestManager;

/**
 * Common fragment with different account settings
 */
public class AccountSettingsFragment extends TitledFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the notifications label, whose text is also used in the row's accessibility
     * description.
     */
    public TextView notificationsText;
    public SwitchCompat notificationsSwitch;
    public View appPreferencesTitle;
    public View vitalityIdContainer;
    public TextView vitalityIdText;
    public View loginPreferencesRow;
    public View termsRow;
    public View notificationsRow;
    public TextView disclaimerText;
    /**
     * The container and divider are shown only for the JHV flavor when the profile has the
     * challenge feature enabled; otherwise they keep their layout visibility.
     */
    public View ixdaTixContainer;
    public View ixdaTixDivider;
    public SwitchCompat ixdaTixSwitch;
    public View privacyCard;
    public View privacyDivider;
    public View consentCard;
    public View consentDivider;
    public View accountSettingsCard;

    /**
     * The last request queued by loadAccountSettingsPage; each new load replaces it, and onPause
     * cancels it.
     */
    public Request<String> pendingRequest;

    public static final AccountSettingsFragment newInstance() {
        Bundle args = new Bundle();
        AccountSettingsFragment fragment = new AccountSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before updateViews, which reads these fields; the switch change listeners are
     * attached later, in updateViews.
     */
    public final void bindViews(View view) {
        notificationsRow = view.findViewById(R.id.account_settings_notifications);
        notificationsText = (TextView) view.findViewById(R.id.account_settings_notifications_text_view);

        loginPreferencesRow = view.findViewById(R.id.account_settings_login_preferences);
        termsRow = view.findViewById(R.id.account_settings_terms);
        vitalityIdText = (TextView) view.findViewById(R.id.account_settings_vitality_id);
        vitalityIdContainer = view.findViewById(R.id.vitality_id_container);
        disclaimerText = (TextView) view.findViewById(R.id.disclaimer_text);
        appPreferencesTitle = view.findViewById(R.id.app_preferences_title_text_view);
        
        ixdaTixContainer = view.findViewById(R.id.sleep_well_notifications_container);
        ixdaTixDivider = view.findViewById(R.id.sleep_well_notifications_divider);

        privacyCard = view.findViewById(R.id.account_settings_privacy_cv);
        privacyDivider = view.findViewById(R.id.account_settings_privacy_divider);
        consentCard = view.findViewById(R.id.account_settings_consent_cv);
        consentDivider = view.findViewById(R.id.account_settings_consent_divider);
        accountSettingsCard = view.findViewById(R.id.account_settings_account_settings_cv);
        
        notificationsRow.setOnClickListener(this);
        loginPreferencesRow.setOnClickListener(this);
        termsRow.setOnClickListener(this);
        consentCard.setOnClickListener(this);
        privacyCard.setOnClickListener(this);
        accountSettingsCard.setOnClickListener(this);
        disclaimerText.setOnClickListener(this);
        notificationsSwitch = (SwitchCompat) view.findViewById(R.id.account_settings_notifications_switch);
        ixdaTixSwitch = (SwitchCompat) view.findViewById(R.id.sleep_well_notifications_switch);
        // The switch itself is hidden from accessibility, so the notifications row acts as the
        // accessible control and carries the description built in updateNotificationsDescription.
        ViewCompat.setImportantForAccessibility(notificationsSwitch, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public final void loadAccountSettingsPage(String url) {
        // Shows a progress dialog, which the handler below dismisses when a response arrives.
        ProgressDialogManager.forActivity(getActivity()).showProgress();
        pendingRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), url, false);
        // The request is stored before it is queued, so onPause can cancel it if the user leaves
        // before the response comes back.
        SecureRequestManager.getInstance().enqueue(pendingRequest,
                null,
                new ActivityErrorHandler2(getActivity()) {
                    @Override
                    public boolean handleResponse(String response, String tag) {
                        // Dismisses the progress dialog before the base handler processes the
                        // response; the base handler's result is returned unchanged.
                        ProgressDialogManager.forActivity(AccountSettingsFragment.this.getActivity()).dismissProgress();
                        return super.handleResponse(response, tag);
                    }
                },
                getActivity()
        );
    }

    public final void openUrl(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public String getAnalyticsName() {
        return "ACCOUNT_SETTINGS";
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_account_settings;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes its new state straight to its own preference; changes from any other
        // button are ignored.
        if (buttonView.getId() == R.id.account_settings_notifications_switch) {
            ApplicationPreferences.setNotificationShown(isChecked);
        } else if (buttonView.getId() == R.id.sleep_well_notifications_switch) {
            HealthyMindPreferences.ixdaTixNotificationsEnabled.set(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_settings_notifications:
                // Toggling the switch fires onCheckedChanged, which saves the preference, so a tap
                // on the row and a tap on the switch share one save path.
                notificationsSwitch.setChecked(!notificationsSwitch.isChecked());
                updateNotificationsDescription();
                // Lets accessibility services pick up the row's updated description.
                notificationsRow.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                break;
            case R.id.account_settings_terms:
                switchFragment(TermsAndConditionsFragment.newInstance());
                break;
            case R.id.account_settings_login_preferences:
                switchFragment(LoginPreferencesFragment.newInstance());
                break;
            case R.id.disclaimer_text:
                Context context = getContext();
                // Reads the instance id through the application context and shows it in a dialog
                // with a copy button.
                String deviceId = InstanceID.getInstance(Application.getAppContext()).getId();
                showDeviceIdDialog(context, deviceId);
                break;
            // The privacy policy opens in an external viewer, while consent and account settings
            // go through the SSO request in loadAccountSettingsPage.
            case R.id.account_settings_privacy_cv:
                openUrl(getString(R.string.privacy_policy_url));
                break;
            case R.id.account_settings_consent_cv:
                loadAccountSettingsPage(getString(R.string.consent_url));
                break;
            case R.id.account_settings_account_settings_cv:
                loadAccountSettingsPage(getString(R.string.url_path_account_settings));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_settings, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending SSO request, so that its response does not arrive while the fragment
        // is paused.
        SecureRequestManager.getInstance().cancelRequest(pendingRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.account_settings);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        updateViews();
    }

    public final void updateViews() {
        // The stored state is set before the listener is attached, so this initial setChecked does
        // not write the preference back.
        notificationsSwitch.setChecked(ApplicationPreferences.isNotificationShown());
        notificationsSwitch.setOnCheckedChangeListener(this);

        if (Flavor.currentFlavor() == Flavor.JHV) {
            ProfileDto profileDto = ProfileSession.getInstance().getProfile();
            // The extra switch appears only with a loaded profile whose features enable the
            // challenge; its listener is likewise attached after its initial value is set.
            if (profileDto != null && profileDto.getFeatures().isIxdaTixChallenge()) {
                ixdaTixContainer.setVisibility(View.VISIBLE);
                ixdaTixDivider.setVisibility(View.VISIBLE);
                ixdaTixSwitch.setChecked(HealthyMindPreferences.ixdaTixNotificationsEnabled.get());
                ixdaTixSwitch.setOnCheckedChangeListener(this);
            }
        }

        // The VT flavor shows the privacy and consent cards together with their dividers.
        if (Flavor.currentFlavor() == Flavor.VT) {
            privacyCard.setVisibility(View.VISIBLE);
            privacyDivider.setVisibility(View.VISIBLE);
            consentCard.setVisibility(View.VISIBLE);
            consentDivider.setVisibility(View.VISIBLE);
        }

        // The disclaimer text comes first; the version label and the fixed version string follow
        // on a second line.
        disclaimerText.setText(String.format("%s\n%s %s", getString(R.string.account_setting_disclaimer), getString(R.string.version), "10.22"));
        // The notifications label is rendered from HTML, with the styled app name inserted into
        // it.
        notificationsText.setText(Html.fromHtml(getString(R.string.settings_account_settings_notifications, getString(R.string.app_name_styled))));
        updateNotificationsDescription();
        ProfileDto profileDto = ProfileSession.getInstance().getProfile();
        //show or hide VitalityId row if its supported by the brand
        if (!Flavor.currentFlavor().isSupportVitalityId() || profileDto == null || TextUtils.isEmpty(profileDto.getVitalityId())) {
            // The row is hidden when the flavor lacks support, when no profile is loaded or when
            // the id is empty, and focus then moves to the app preferences title; otherwise the id
            // is shown and its row takes focus.
            vitalityIdContainer.setVisibility(View.GONE); //do not display VitalityId section
            appPreferencesTitle.requestFocus();
        } else {
            vitalityIdText.setText(profileDto.getVitalityId());
            vitalityIdContainer.requestFocus();
        }
    }

    public final void updateNotificationsDescription() {
        // Chooses the enabled or disabled description from the switch's current state and formats
        // it with the label text, so it must run after the switch state changes.
        notificationsRow.setContentDescription(getString(notificationsSwitch.isChecked() ? R.string.notifications_settings_enabled_content_description : R.string.notifications_settings_disabled_content_description,
                notificationsText.getText()));
    }

    public final void showDeviceIdDialog(final Context context, final String deviceId) {
        // The negative button only closes the dialog, because onDeclined does nothing.
        BaseDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitle(getString(R.string.settings_account_device_id));
        builder.setMessage(deviceId);
        builder.setNegativeButtonName(getString(R.string.cancel));
        builder.setPositiveButtonName(getString(R.string.copy));

        InfoDialog dialog = (InfoDialog) builder.build();
        dialog.show(getFragmentManager(), InfoDialog.class.getCanonicalName());

        // On confirm, copies the id to the clipboard under the device id label; nothing is copied
        // when no context was passed in.
        dialog.setListener(new InfoDialog.ActionDialogListener() {

            @Override
            public void onConfirmed(InfoDialog dialog) {
                if (context != null) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.settings_account_device_id), deviceId);
                    clipboard.setPrimaryClip(clip);
                }
            }

            @Override
            public void onDeclined(InfoDialog dialog) {
            }
        });
    }
}
