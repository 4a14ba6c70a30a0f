/*
 * Callbacks that the host activity implements to receive login requests, failures, profile results
 * and navigation events from the login fragments, which pick it up by type-checking their context
 * in onAttach.
 */
package app.launcher.login;

import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.transport.error.TaggedVolleyError;

public interface LauncherLoginListener {
    void onLoginRequested(UserLoginSettings.LoginType loginType);

    void onLoginFailed(TaggedVolleyError error, boolean cancelable);

    void onRegisterClicked();

    void onForgotPassword();

    void showMessage(String message);

    void onCredentialsEntered(String username, String password);

    void onFieldsSubmitted(String username, String password, String organizationId);

    void onProfileReceived(ProfileDto profileDto, boolean newProfile);

    void onError(TaggedVolleyError error);

    void onCancel();

    void onShowLoginVariants();

    void onLoginTypeChanged();
}
