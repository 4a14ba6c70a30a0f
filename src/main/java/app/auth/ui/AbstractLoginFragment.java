/*
 * Drives a login screen's request cycle. attemptLogin reads and trims the two fields, prepareLogin
 * shows progress and loads any stored login settings for that username on a background thread, and
 * sendLoginRequest saves remember-me keys and enqueues the profile request through
 * SecureRequestManager with a ProfileProviderHandler that reports back to this fragment. A valid
 * response resubmits workouts, saves login settings and passes the profile to loginListener.
 * Failures go through interceptError, which disables health data, lets handleServerError send
 * chosen server codes to loginListener, and otherwise hands the error to the launcher activity or
 * restarts it. profileRequest and pendingCallback hold the in-flight request so onPause can cancel
 * it.
 */
package app.auth.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.api.callback.ErrorAwareResponseHandler;
import app.api.callback.ProfileProviderHandler;
import app.api.callback.ResponseHandler;
import app.api.callback.UiErrorHandler;
import app.api.request.AuthRequests;
import app.common.RatingPromptManager;
import app.common.RsaCollector;
import app.data.dao.UserLoginStore;
import app.dialogs.UiBindable;
import app.healthdata.HealthDataManager;
import app.launcher.login.LauncherLoginListener;
import app.login.sync.LoginSettingsSync;
import app.network.tls.SecureRequestManager;
import app.preferences.ApplicationPreferences;
import app.rememberme.RememberMeKeys;
import app.rememberme.RememberMeManager;
import c.k.workout.resubmit.WorkoutResubmitter;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.ApplicationLauncherActivity;
import com.dalsanor.dto.authentication.AuthConfigDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.dto.common.UserLoginSettings.LoginType;
import com.dalsanor.dto.thirdparty.RsaCollectionDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.ui.activity.ActivityTermAndConditions;
import com.dalsanor.ui.activity.PasswordResetActivity;
import com.dalsanor.vitalitytoday.R;
import com.urbanairship.UAirship;

/**
 * Subclasses supply the input fields, loginListener and loginType. loginListener must be set
 * before handleServerError meets codes 12002, 12003, 12018, 12010, 12019 or 12020, because those
 * branches call it without a null check.
 */
public abstract class AbstractLoginFragment extends TitledFragment implements UiErrorHandler,
        ResponseHandler<ProfileDto>, UiBindable {

    public static final String LOG_TAG = AbstractLoginFragment.class.getCanonicalName();

    /**
     * Holds the last login request sent. onPause cancels it, and handleResponse reads its tag when
     * it builds an error itself.
     */
    public Request<ProfileDto> profileRequest;
    /**
     * Holds the handler given to the last enqueued request; onPause calls its onFinished when the
     * fragment pauses.
     */
    public ErrorAwareResponseHandler pendingCallback;

    public LauncherLoginListener loginListener;
    public EditText usernameField;
    public EditText passwordField;
    /**
     * Set through setLoginType. When it is non-null, prepareLogin forces it onto the loaded
     * settings. Remember-me being enabled overwrites it with AUTO_LOGIN.
     */
    public UserLoginSettings.LoginType loginType;

    /**
     * Static entry point used by the background task in prepareLogin to send the request on the
     * given fragment.
     */
    public static void invokeLogin(AbstractLoginFragment fragment, String username, String password, String rt, boolean autoLogin, RsaCollectionDto rsaCollectionDto) {
        fragment.sendLoginRequest(username, password, rt, autoLogin, rsaCollectionDto);
    }

    /**
     * Records the current username and stores AUTO_LOGIN or MANUAL_LOGIN depending on whether
     * remember-me is on. With a null profile, as interceptError passes, no user id is set.
     */
    public final void saveLoginSettings(ProfileDto profile) {
        UserLoginSettings loginSettings = new UserLoginSettings();
        loginSettings.setUsername(getUsername());
        loginSettings.setLoginType(RememberMeManager.isRememberMeEnabled(Application.getAppContext()) ?
                LoginType.AUTO_LOGIN : LoginType.MANUAL_LOGIN);
        if(profile != null) {
            loginSettings.setUserId(profile.getEntityNo());
        }
        LoginSettingsSync.getInstance().saveSettings(loginSettings);
    }

    /**
     * Always returns true, so the error counts as consumed whichever branch runs. Progress is
     * dismissed and login settings are saved without a user id before any branch, and health data
     * is disabled on every failure.
     */
    @Override
    public boolean interceptError(TaggedVolleyError error) {
        dismissProgress();
        boolean errorHandled = false;
        saveLoginSettings(null);
        HealthDataManager.getInstance().disableAll(true, false);
        if (error.getWrappedError() instanceof ServerDefinedError) {
            errorHandled = handleServerError(error);
        } else if (error.getWrappedError() instanceof NetworkError) {
            onNetworkError(error);
        }
        // Runs when handleServerError did not claim the error; network errors never set
        // errorHandled. A launcher host is told directly, except that for the VT flavor with OKTA
        // as identity provider it shows the login variants instead of the error.
        if (!errorHandled && getActivity() != null) {
            if (getActivity() instanceof LauncherLoginListener) {
                if (Flavor.currentFlavor() == Flavor.VT && ApplicationPreferences.getAuthIdentityProvider() == AuthConfigDto.IdentityProvider.OKTA) {
                    ((LauncherLoginListener)getActivity()).onShowLoginVariants();
                } else {
                ((LauncherLoginListener) getActivity()).onError(error);
                }
            } else {
                // Any other host is replaced by the launcher, with log_out set and the error
                // attached. CLEAR_TOP drops activities above an existing launcher, and finishing
                // the host removes it from the stack.
                Intent intent = new Intent(getActivity(), ApplicationLauncherActivity.class);
                intent.putExtra("log_out", true);
                intent.putExtra("animate", false);
                intent.putExtra("error", error);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * Hook for subclasses; interceptError ignores its return value.
     */
    public boolean onNetworkError(TaggedVolleyError volleyError) {
        return false;
    }

    /**
     * Codes 12002/12003, 12018 and 12010/12019/12020 go to loginListener and return true. Code 110
     * stores the user id and returns false without touching remember-me. Every other case, a
     * non-server error included, turns remember-me off by saving false with fresh keys and returns
     * false, so no path returns null.
     */
    @Nullable
    public Boolean handleServerError(final TaggedVolleyError error) {
        boolean handled = false;
        if (error.getWrappedError() instanceof ServerDefinedError) {
            switch (((ServerDefinedError) error.getWrappedError()).getCode()) {
                case 110:
                    persistUserIdForUsername();
                    return handled;
                case 12002:
                case 12003:
                    String inactiveMessage = LOG_TAG + ":handleServerError: ERROR_JH_ISAM_USER_INACTIVE, ERROR_JH_ISAM_USER_SUSPENDED";
                    loginListener.onCredentialsEntered(getUsername(), getPassword());
                    return true;
                case 12018:
                    String changePasswordMessage = LOG_TAG + ":handleServerError: ERROR_JH_ISAM_CHANGE_PASSWORD";
                    loginListener.showMessage(getUsername());
                    return true;
                case 12010:
                case 12019:
                case 12020:
                    String mfaMessage = LOG_TAG + ": handleServerError: ERROR_JH_MFA: " + ((ServerDefinedError) error.getWrappedError()).getCode();
                    // The stored RSA JWT is read before it is removed, so the listener gets it
                    // only once.
                    loginListener.onFieldsSubmitted(getUsername(), getPassword(), ApplicationPreferences.rsaJwt.get());
                    ApplicationPreferences.rsaJwt.remove();
                    return true;
                default:
                    break;
            }
        }

        final RememberMeKeys rememberMeKeys = new RememberMeKeys();
        RememberMeManager.saveRememberMe(false, Application.getAppContext(), rememberMeKeys);

        return handled;
    }

    /**
     * Server code 110 opens password reset, 113 opens terms and conditions, and 901 opens the
     * app's store listing; these return true. Other server codes return false. A non-server error
     * restarts the login through retryLogin and returns true.
     */
    @Override
    public boolean handleError(TaggedVolleyError error) {
        if (error.getWrappedError() instanceof ServerDefinedError) {
            switch (((ServerDefinedError) error.getWrappedError()).getCode()) {
                case 110:
                    final Intent intent = new Intent(getActivity(), PasswordResetActivity.class);
                    intent.putExtra("password", getPassword());
                    intent.putExtra("remember_me_state", RememberMeManager.isRememberMeEnabled(Application.getAppContext()));

                    // Remember-me is turned off only after its current state has been copied into
                    // the intent, so the reset screen still sees the earlier value.
                    final RememberMeKeys rememberMeKeys = new RememberMeKeys();
                    RememberMeManager.saveRememberMe(false, Application.getAppContext(), rememberMeKeys);

                    startActivity(intent);
                    return true;
                case 113:
                    // The user id is written to autoPopulateUserId in the background before the
                    // terms screen opens for a result with request code 0.
                    persistUserIdForUsername();
                    final Intent termsAndCondIntent = new Intent(getActivity(), ActivityTermAndConditions.class);
                    termsAndCondIntent.putExtra("remember_me_state", RememberMeManager.isRememberMeEnabled(Application.getAppContext()));

                    startActivityForResult(termsAndCondIntent, 0);
                    return true;
                case 901:
                    final String appPackageName = UAirship.getPackageName();
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName));

                    // The market: scheme is tried first; when no activity handles it, the web
                    // listing is used instead. If neither resolves, nothing starts, but the error
                    // still counts as handled.
                    if (browseIntent.resolveActivity(getActivity().getPackageManager()) == null) {
                        browseIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + appPackageName));
                    }

                    if (browseIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(browseIntent);
                    }

                    return true;
                default:
                    return false;
            }
        } else {
            retryLogin();
        }
        return true;
    }

    /**
     * Cancels the in-flight login and finishes its handler, so no response is handled while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        dismissProgress();
        SecureRequestManager.getInstance().cancel(profileRequest);

        if (pendingCallback != null) {
            pendingCallback.onFinished();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Returns the trimmed password, or null when passwordField has not been set.
     */
    public final String getPassword() {
        return passwordField != null ? passwordField.getText().toString().trim() : null;
    }

    @Nullable
    public String getUsername() {
        return usernameField != null ? usernameField.getText().toString().trim() : null;
    }

    /**
     * RSA data is collected only for the JHV flavor; other flavors pass null. A null or empty
     * username or password stops here, with no progress shown and no listener told.
     */
    public void attemptLogin() {
        String username = getUsername();
        String password = getPassword();
        RsaCollectionDto rsaCollectionDto = (Flavor.currentFlavor() == Flavor.JHV) ? RsaCollector.collectRsaData(getActivity(), 1) : null;
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            prepareLogin(username, password, null, rsaCollectionDto);
        } else {
            String message = LOG_TAG + ": onLogin: not enough information";
        }
    }

    /**
     * Reached from handleError for non-server errors; it repeats the whole attempt with the
     * current field contents.
     */
    public void retryLogin() {
        String message = LOG_TAG + ": onRetryClicked";
        attemptLogin();
    }

    /**
     * Passes the untrimmed username text to RatingPromptManager.storeVersion.
     */
    public final void storeUsername() {
        if (usernameField != null) {
            RatingPromptManager.getInstance().storeVersion(usernameField.getText().toString());
        }
    }

    /**
     * Saves user ID for the username.
     */
    public final void persistUserIdForUsername() {
        // An empty field does nothing. The lookup runs on the serial executor, off the main
        // thread, and autoPopulateUserId changes only when stored settings exist for the trimmed
        // username.
        if (usernameField != null && usernameField.getText().length() > 0) {
            final String username = usernameField.getText().toString().trim();

            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    UserLoginSettings userLogin = UserLoginStore.getInstance()
                            .loadByUsername(Application.getAppContext(), username);
                    if (userLogin != null) {
                        ApplicationPreferences.autoPopulateUserId.set(userLogin.getId());
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * rt is passed through unchanged to the login request. Stored settings load on the thread
     * pool, and onPostExecute then runs on the main thread, where fragment state is safe to touch.
     */
    public void prepareLogin(final String username, final String password, final String rt, RsaCollectionDto rsa) {
        showProgress();

        new AsyncTask<Void, Void, UserLoginSettings>() {

            @Override
            public UserLoginSettings doInBackground(Void... params) {
                return UserLoginStore.getInstance().loadByUsername(Application
                        .getAppContext(), username);
            }

            @Override
            public void onPostExecute(UserLoginSettings settings) {
                super.onPostExecute(settings);
                // Example: remember-me is on and no settings are stored, so loginType becomes
                // AUTO_LOGIN, a new settings object is made and the request goes out with
                // autoLogin true. With remember-me off, loginType null and nothing stored, the
                // attempt is cancelled through loginListener.
                if (RememberMeManager.isRememberMeEnabled(Application.getAppContext())) {
                    loginType = LoginType.AUTO_LOGIN;
                }

                if (loginType != null) {
                    if (settings == null) {
                        settings = new UserLoginSettings();
                    }
                    settings.setLoginType(loginType);
                }

                // The just-switched-to-auto-login flag also cancels the attempt, even when
                // settings exist.
                if (settings == null || ApplicationPreferences.justSwitchedToAutoLogin.get()) {
                    dismissProgress();

                    if(loginListener != null){
                        loginListener.onCancel();
                    }

                } else if (getActivity() != null) {
                    // Sent only while the fragment is still attached after the background load;
                    // otherwise nothing more happens.
                    invokeLogin(AbstractLoginFragment.this, username, password, rt, settings
                            .getLoginType() == LoginType.AUTO_LOGIN, rsa);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * rememberMeKeys goes to saveRememberMe before its publicKey is read for the request, so these
     * two steps keep this order. One ProfileProviderHandler serves as both error and response
     * handler and is built with this fragment in both roles.
     */
    public final void sendLoginRequest(final String username, String password, String rt, boolean autoLogin, RsaCollectionDto rsaCollectionDto) {
        final RememberMeKeys rememberMeKeys = new RememberMeKeys();
        RememberMeManager.saveRememberMe(autoLogin, getActivity(), rememberMeKeys);

        profileRequest = AuthRequests.loginForFlavor(getActivity(), username, password, rememberMeKeys.publicKey, rt, rsaCollectionDto);
        pendingCallback = new ProfileProviderHandler(this, this);
        SecureRequestManager.getInstance()
                .enqueue(profileRequest, pendingCallback, pendingCallback, getActivity());
    }

    /**
     * Always returns false. A valid profile first triggers workout resubmission for its entity
     * number, then saves settings with that id, then dismisses progress and notifies the listener.
     */
    @Override
    public boolean handleResponse(final ProfileDto profile, final String jwt) {
        if (profile == null || profile.getEntityNo() == null) {
            // A missing profile or entity number is routed through interceptError as a
            // ServerDefinedError with code -1, which dismisses progress and reports the error.
            interceptError(new TaggedVolleyError(new ServerDefinedError(-1,
                    getString(R.string.server_connection_error), null),
                    (String) profileRequest.getTag()));
        } else {
            WorkoutResubmitter.getInstance().resubmit(getActivity(), profile.getEntityNo());
            saveLoginSettings(profile);
            handleProfileLoaded(profile);
        }
        return false;
    }

    /**
     * Progress is dismissed even for a null profile. Only a non-null profile stores the user id,
     * records the username and reaches loginListener, with shouldAutoNavigate as the second
     * argument.
     */
    public final void handleProfileLoaded(final ProfileDto profile) {
        dismissProgress();

        if (profile != null) {
            persistUserIdForUsername();
            storeUsername();

            if (loginListener != null) {
                loginListener.onProfileReceived(profile, shouldAutoNavigate());
            }
        }
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * Default value passed to onProfileReceived; subclasses can override it.
     */
    public boolean shouldAutoNavigate() {
        return true;
    }

    @Override
    public boolean isUiBinded() {
        return false;
    }
}
