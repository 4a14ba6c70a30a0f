/*
 * Lets the user choose between automatic and manual login with a radio group and save that choice.
 * updateSelection checks the button matching the current remember-me state and records it as both
 * the saved and the selected type. onCheckedChanged tracks the new selection and enables the
 * update button only while it differs from the saved type. onClick saves the selection for the
 * profile's entity number, records whether auto login was chosen and reports completion to the
 * hosting activity.
 */
package app.vitality.settings;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;
import c.k.w.callbacks.ErrorCallback;
import app.common.ProfileSession;
import app.login.sync.LoginSettingsSync;
import app.preferences.ApplicationPreferences;
import app.rememberme.RememberMeManager;

import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.vitalitytoday.R;

/**
 * Fragment with login preferences: either auto login or manual login.
 */
public class LoginPreferencesFragment extends TitledFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    public RadioGroup variantsGroup;
    public TextView descriptionView;
    public Button updateButton;

    /**
     * Replaced in updateSelection by the type that matches the remember-me state.
     */
    public UserLoginSettings.LoginType savedLoginType = UserLoginSettings.LoginType.AUTO_LOGIN;
    public UserLoginSettings.LoginType selectedLoginType;

    public static final LoginPreferencesFragment newInstance() {
        Bundle args = new Bundle();
        LoginPreferencesFragment fragment = new LoginPreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void bindViews(View view) {
        variantsGroup = (RadioGroup) view.findViewById(R.id.login_preferences_variants);
        descriptionView = (TextView) view.findViewById(R.id.login_preferences_description_view);
        updateButton = (Button) view.findViewById(R.id.login_preferences_update);
        updateButton.setOnClickListener(this);
    }

    @Override
    public String getAnalyticsName() {
        return "SETTINGS_LOGIN_TYPE";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two variants leave the selection unchanged.
        switch (checkedId) {
            case R.id.login_preferences_variants_auto:
                selectedLoginType = UserLoginSettings.LoginType.AUTO_LOGIN;
                break;
            case R.id.login_preferences_variants_manual:
                selectedLoginType = UserLoginSettings.LoginType.MANUAL_LOGIN;
                break;
        }

        // With AUTO_LOGIN saved, choosing manual enables the button, and choosing auto again
        // disables it.
        updateButton.setEnabled(savedLoginType != selectedLoginType);
    }

    @Override
    public void onClick(View v) {
        UserLoginSettings loginSettings = new UserLoginSettings();
        // Needs a loaded profile, whose entity number identifies the user in the saved settings.
        loginSettings.setUserId(ProfileSession.getInstance().getProfile().getEntityNo());
        loginSettings.setLoginType(selectedLoginType);

        LoginSettingsSync.getInstance().saveSettings(loginSettings);
        // The flag is true only when auto login was chosen; a manual choice sets it back to false.
        ApplicationPreferences.justSwitchedToAutoLogin.set(UserLoginSettings.LoginType.AUTO_LOGIN.equals(selectedLoginType));
        ((ErrorCallback)getActivity()).onComplete(false, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_preferences, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.login_preferences_title);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        updateSelection();
    }

    public final void updateSelection() {
        //select the radio button matching the current remember me state
        boolean userLoggedRemember = RememberMeManager.isRememberMeEnabled(getActivity());
        if (userLoggedRemember) {
            variantsGroup.check(R.id.login_preferences_variants_auto);
            savedLoginType = UserLoginSettings.LoginType.AUTO_LOGIN;
        } else {
            variantsGroup.check(R.id.login_preferences_variants_manual);
            savedLoginType = UserLoginSettings.LoginType.MANUAL_LOGIN;
        }

        selectedLoginType = savedLoginType;
        // The listener is attached after check, so the initial selection does not run
        // onCheckedChanged.
        variantsGroup.setOnCheckedChangeListener(this);
        // The description is rendered from HTML, with the styled app name inserted into it.
        descriptionView.setText(Html.fromHtml(getString(R.string.login_preferences_description, getString(R.string.app_name_styled))));
    }
}
