package app.launcher.login;

import app.common.LoadCallback;

/**
 * Login screen contract: error text display and progress dismissal, added to the load callbacks.
 */
public interface LoginView extends LoadCallback {

    void showErrorMessage(String errorMessage);

    void dismissProgress();

}
