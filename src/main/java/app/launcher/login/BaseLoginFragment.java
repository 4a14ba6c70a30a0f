/*
 * Drives automatic remember-me login and login by a given id for a login screen. Both doAutoLogin
 * and queueSimulateLogin record a pending request while the view is not ready. onViewCreated sets
 * ready and replays that request; when the view is already ready, the login is posted to the main
 * looper with a 300 ms delay. Each login stores its request in loginRequest, which onPause
 * cancels, and passes this fragment as both callbacks to SecureRequestManager.
 */
package app.launcher.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.common.ProfileSession;
import app.network.tls.SecureRequestManager;
import app.api.request.AuthRequests;
import app.preferences.ApplicationPreferences;
import app.rememberme.RememberMeManager;
import app.auth.ui.AbstractLoginFragment;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.vitalitytoday.R;

public abstract class BaseLoginFragment extends AbstractLoginFragment {
    public static final String TAG = BaseLoginFragment.class.getSimpleName();
    public boolean loginInProgress;
    public Request<ProfileDto> loginRequest;

    /**
     * Set only in onViewCreated; until then, login calls are deferred through the pending fields.
     */
    public boolean ready = false;
    public boolean pendingAutoLogin = false;
    /**
     * A non-empty id means the deferred request is a login by id rather than a remember-me login.
     */
    public String pendingLoginId = null;

    public void onLoginStateChanged(int state) {}

    public boolean canAutoLogin() {
        return false;
    }

    public void autoLogin() {
        if (getActivity() == null || isDetached()) return;

        // The remember-me request is sent only if neither tagged authentication call reports true,
        // and the || skips the second call once the first returns true.
        boolean authenticating = SecureRequestManager.getInstance()
                .enqueueForTag(getString(R.string.url_path_authenticate_by_uapp_id), this, this, getActivity());
        authenticating = authenticating || SecureRequestManager.getInstance().enqueueForTag(
                getString(R.string.url_path_authenticate), this, this, getActivity());

        if (!authenticating && RememberMeManager.isRememberMeEnabled(getActivity())) {
            showProgress();
            loginInProgress = true;
            loginRequest = AuthRequests.rememberMeLogin(getActivity());
            SecureRequestManager.getInstance().enqueue(loginRequest, this, this, getActivity());
        }
    }

    public void clearInput() {
        passwordField.setText("");
    }

    public void doAutoLogin() {
        // A deferred call here leaves pendingLoginId as it is, so an id queued earlier still takes
        // over in onViewCreated.
        if (getActivity() == null || isDetached() || !ready) {
            pendingAutoLogin = true;
            return;
        }
        pendingAutoLogin = false;
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the delayed task runs, using the application context, so
                // turning the setting off during the delay stops the login.
                if (RememberMeManager.isRememberMeEnabled(Application.getAppContext())) {
                    autoLogin();
                }
            }
        }, 300);
    }

    public void queueSimulateLogin(final String loginId) {
        if (getActivity() == null || isDetached() || !ready) {
            pendingAutoLogin = true;
            pendingLoginId = loginId;
            return;
        }
        pendingAutoLogin = false;
        pendingLoginId = null;
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                simulateLogin(loginId);
            }
        }, 300);
    }

    public void simulateLogin(String loginId) {
        if (getActivity() == null || isDetached()) return;

        showProgress();
        loginInProgress = true;

        // Token and profile are cleared before the new request, so no earlier session's values
        // remain while it runs.
        ApplicationPreferences.temporaryToken.set(null);
        ProfileSession.getInstance().setProfile((ProfileDto) null);
        loginRequest = AuthRequests.simulateAuth(getActivity(), loginId);
        SecureRequestManager.getInstance().enqueue(loginRequest, this, this, getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the most recently sent login request when the fragment pauses.
        SecureRequestManager.getInstance().cancel(loginRequest);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ready = true;
        if (pendingAutoLogin) {
            // A queued id takes precedence; without one, the deferred remember-me login runs.
            if (!TextUtils.isEmpty(pendingLoginId)) {
                queueSimulateLogin(pendingLoginId);
            } else {
                doAutoLogin();
            }
        }
    }
}
