package app.launcher.login;

/**
 * Tells the web login screen which phase the WebView's page load is in.
 */
public interface UrlListener {
    void onLoadStarted();

    void onLoadFinished();

    /**
     * A load of a page under the base url failed with this error or http status code.
     */
    void onError(int code);

    void onUrlLoading(String url);

    /**
     * The sign-in completed; carries the token the login page handed back.
     */
    void onUrlLoaded(String url);
}
