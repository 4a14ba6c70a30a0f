package app.launcher.login;

import app.common.LoadCallback;

/**
 * Login screen contract: error text display and progress dismissal, added to the load callbacks.
 */
public interface LoginView extends LoadCallback {

    void showErrorMessage(String errorMessage);

    void dismissProgress();

    void showProgress();

    void hideProgress();

    /**
     * A finished load hides the progress.
     */
    @Override
    default void onComplete() {
        hideProgress();
    }

    /**
     * A cancelled load ends the web flow the way its closing redirect does.
     */
    @Override
    default void onCancel() {
        dismissProgress();
    }

}
