/*
 * Hosts the web-based sign-in flow. It loads a login page in a WebView, watches navigation through
 * LoginWebViewClient, and turns a token found in a completion redirect into a login. onViewCreated
 * binds the views and calls loadWithUserSettings, which may first fetch the last username off the
 * main thread; loadLoginUrl then installs a client and loads the page. The client reports page
 * start, finish, errors and each navigated url to webViewCallback, which toggles the progress bar
 * and toolbar, falls back to the login variants on error, and on a token stores it in
 * pendingLoginId and calls setLoginType so that logLoginEvent runs. Each callback first checks
 * that the fragment is still added and has a view, because WebView events can arrive after it is
 * gone.
 */
package app.launcher.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.data.dao.UserLoginStore;
import app.preferences.ApplicationPreferences;
import app.util.TextChecks;

import com.dalsanor.Application;
import com.dalsanor.dto.authentication.AuthConfigDto;
import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.flavors.BuildType;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginWebFragment extends BaseLoginFragment {
    public static final String TAG2 = LoginWebFragment.class.getSimpleName();

    /**
     * Static bridge used by the anonymous callback; it delegates to isUrlAllowed on the given
     * fragment.
     */
    public static boolean isUrlAllowedFor(LoginWebFragment f, String url) {
        return f.isUrlAllowed(url);
    }

    /**
     * Substrings on which onUrlLoading leaves the toolbar hidden. Matching uses contains, so a
     * pattern hits anywhere in the url, query string included. The url built by loadLoginUrl
     * contains the second pattern, so the initial page never shows the toolbar.
     */
    public static final List<String> ignoredUrlPatterns = Arrays.asList("/vitality/okta/login", "/vitality/login?", "/vitality/login/complete_login", "/vitality/login/mobile_login_complete", "okta.com/oauth2/default/v1/authorize?");

    // Paths whose load errors are not reported
    public static final List<String> faviconPaths = Collections.singletonList("/favicon.ico");

    /**
     * Callback for notifying about what phase of loading is happening
     */
    public final UrlListener webViewCallback = new UrlListener() {

        @Override
        public void onLoadStarted() {
            // Runs from onPageStarted for every page, redirects included, so the bar may be shown
            // several times during one sign-in.
            boolean ready = isReadyForProgress(LoginWebFragment.this);
            if (ready) {
                getProgressBar(LoginWebFragment.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadFinished() {
            // Paired with onLoadStarted; GONE also removes the bar from layout once onPageFinished
            // fires.
            boolean ready = isReadyForHide(LoginWebFragment.this);
            if (ready) {
                getProgressBar(LoginWebFragment.this).setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int code) {
            boolean ready = isReadyForError(LoginWebFragment.this);
            // The error code is not used. Any reported failure, including the -1 sent when the
            // completion redirect lacks a token, returns the user to the choice of login variants,
            // but only if the host activity implements LauncherLoginListener.
            if (ready && requireActivity() instanceof LauncherLoginListener) {
                ((LauncherLoginListener) requireActivity()).onShowLoginVariants();
            }
        }

        @Override
        public void onUrlLoading(String url) {
            boolean ready = isReadyForContent(LoginWebFragment.this);
            // The toolbar's navigation button reloads the login page, so it is revealed only for
            // urls outside ignoredUrlPatterns. For example, a redirect to another page reveals it,
            // while the initial login url does not.
            if (ready && isUrlAllowedFor(LoginWebFragment.this, url)) {
                getToolbar(LoginWebFragment.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onUrlLoaded(String url) {
            boolean ready = isReadyForLoad(LoginWebFragment.this);
            if (ready) {
                // The view changes are posted, so they run on the UI thread after
                // shouldOverrideUrlLoading returns. The WebView and toolbar are hidden and the
                // progress bar is shown while the login proceeds.
                LoginWebFragment.getWebView(LoginWebFragment.this).post(() -> {
                    LoginWebFragment.getWebView(LoginWebFragment.this).stopLoading();
                    getToolbar(LoginWebFragment.this).setVisibility(View.INVISIBLE);
                    LoginWebFragment.getWebView(LoginWebFragment.this).setVisibility(View.INVISIBLE);
                    getProgressBar(LoginWebFragment.this).setVisibility(View.VISIBLE);
                });
                // Here url holds the token, not a page address. It must be stored before
                // setLoginType, because that override reads pendingLoginId to log the login event.
                pendingLoginId = url;
                setLoginType(null);
            }
        }
    };

    public static LoginWebFragment newInstance() {
        Bundle args = new Bundle();
        LoginWebFragment fragment = new LoginWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound in onViewCreated and null before that, which is why the callbacks check readiness
     * before using them.
     */
    public WebView webView;
    public ProgressBar progressBar;
    public Toolbar toolbar;

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        // Always returns true, so the error counts as handled here. With identity provider TVG the
        // error itself goes to the listener; every other provider goes back to the login variants.
        // Without a listener only the super call has an effect.
        super.interceptError(error);
        String message = TAG2 + ": interceptError: " + error.toString();
        if (loginListener != null) {
            if (ApplicationPreferences.getAuthIdentityProvider() == AuthConfigDto.IdentityProvider.TVG){
                loginListener.onError(error);
            } else {
                loginListener.onShowLoginVariants();
            }
        }
        return true;
    }

    /**
     * Loads or reloads the page; called from onViewCreated and from the toolbar's navigation
     * button. JavaScript is enabled before any load. With username prepopulation on, the last
     * stored login is read on the thread pool and the page loads in onPostExecute; otherwise it
     * loads at once with no username.
     */
    public final void loadWithUserSettings() {
        webView.getSettings().setJavaScriptEnabled(true);

        if (ApplicationPreferences.prepopulateUsername.isEnabled()) {
            new AsyncTask<Void, Void, UserLoginSettings>() {

                @Override
                public UserLoginSettings doInBackground(Void... voids) {
                    return UserLoginStore.getInstance().loadLast(Application.getAppContext());
                }

                @Override
                public void onPostExecute(UserLoginSettings userLoginSettings) {
                    super.onPostExecute(userLoginSettings);

                    // The background read can finish after the activity is gone or finishing; the
                    // load is then skipped.
                    if (LoginWebFragment.this.getActivity() == null || LoginWebFragment.this.getActivity().isFinishing()) {
                        return;
                    }

                    // A missing stored login becomes null, which loadLoginUrl treats like an empty
                    // username.
                    LoginWebFragment.loadUserLogin(LoginWebFragment.this, userLoginSettings == null ? null : userLoginSettings.getUsername());
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadLoginUrl(null);
        }
    }

    public static void loadUserLogin(LoginWebFragment f, @Nullable String username) {
        f.loadLoginUrl(username);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, loginListener is left unchanged.
        if (context instanceof LauncherLoginListener) {
            loginListener = (LauncherLoginListener) context;
        }
        getActivity().setTitle(getString(R.string.screen_template_content_description, getString(R.string.sign_in)));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vt_web_auth, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = view.findViewById(R.id.progress_bar);
        webView = view.findViewById(R.id.webview_authentication);

        toolbar = view.findViewById(R.id.toolbar);
        // Hides the toolbar again and restarts the whole load, including the stored-username
        // lookup.
        toolbar.setNavigationOnClickListener(v -> {
            toolbar.setVisibility(View.GONE);
            loadWithUserSettings();
        });
        loadWithUserSettings();
    }

    public final void logLoginEvent(String loginId) {
        // Logs a login for flavor VT, with the id being the token captured from the completion
        // redirect; the other two arguments are null.
        prepareLogin(Flavor.VT.name(),null, loginId, null);
    }

    /**
     * Needs webView to be bound, so it must run after onViewCreated. A new client is installed on
     * each call, so a reload replaces the previous one.
     */
    public final void loadLoginUrl(@Nullable String presetUsername) {

        String authUrl = getString(R.string.pov_url_basic) + "/vitality/login?app=VT&platform=ANDROID";
        // The client's base url is url_basic, not the pov_url_basic used for the page; load errors
        // are reported only for requests containing it.
        LoginWebViewClient loginWebViewClient = new LoginWebViewClient(webViewCallback, getString(R.string.url_basic));

        webView.setWebViewClient(loginWebViewClient);
        // Third-party cookies and web contents debugging are turned on for every build type except
        // release. The debugging flag is static and applies to all WebViews in the process.
        if (BuildType.currentBuildType() != BuildType.release) {
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        WebView.setWebContentsDebuggingEnabled(BuildType.currentBuildType() != BuildType.release);
        webView.setVisibility(View.VISIBLE);
        // The username travels in a header on the initial request only. For example, a stored
        // "user1" is sent as x-username: user1, while null or "" loads the plain url.
        if (TextUtils.isEmpty(presetUsername)) {
            webView.loadUrl(authUrl);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("x-username", presetUsername);
            webView.loadUrl(authUrl, headers);
        }
    }

    /**
     * @param url of the request made by WebView
     * @return true if url contains none of ignoredUrlPatterns, otherwise false
     */
    public final boolean isUrlAllowed(String url) {
        // A null url would throw here; the callback passes the result of getRequestUrl, which is
        // never null.
        for (String pattern : ignoredUrlPatterns) {
            if (url.contains(pattern)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setLoginType(UserLoginSettings.LoginType loginType) {
        super.setLoginType(loginType);
        // Every call logs with the current pendingLoginId, including the call from onUrlLoaded
        // with a null type; the id is null if no token has been captured yet.
        logLoginEvent(pendingLoginId);
    }

    /**
     * Analytics name
     */
    @Override
    public String getAnalyticsName() {
        return "";
    }

    /**
     * Turns WebView events into UrlListener calls. It holds only the callback and the base url
     * used to decide which load failures matter.
     */
    public static class LoginWebViewClient extends WebViewClient {
        public final UrlListener callback;
        public final String baseUrl;

        public LoginWebViewClient(UrlListener callback, String baseUrl) {
            this.callback = callback;
            this.baseUrl = baseUrl;
        }

        /**
         * True only for a non-empty url that contains baseUrl and no ignored path. For example,
         * baseUrl + "/favicon.ico" gives false, so a missing favicon does not abort sign-in.
         */
        public final boolean isAuthRedirect(WebResourceRequest req) {
            final String url = getRequestUrl(req);
            return TextChecks.hasText(url)
                    && url.contains(baseUrl)
                    && !matchesIgnoredPath(url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Posted, so focus is requested after this callback returns, once the page content is
            // visible.
            view.post(() -> view.requestFocus(View.FOCUS_DOWN));

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            final String message = "onPageFinished " + url;
            final CookieManager cookies = CookieManager.getInstance();
            // Flushes cookies to persistent storage after each page, so cookies set during login
            // are not held only in memory.
            cookies.flush();
            logCookies(view);
            callback.onLoadFinished();
            final String finishedMessage = "onPageFinished " + url;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            final String message = "onPageStarted " + url;
            logCookies(view);
            callback.onLoadStarted();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);
            final String message = "Error while loading page: " + rerr.getDescription() + " for url " + req.getUrl();
            // Only errors of requests under the base url that are not ignored paths are reported
            if (isAuthRedirect(req)) {
                callback.onError(rerr.getErrorCode());
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            final String message = "Http Error while loading page: " + errorResponse.getStatusCode() + " for page " + request.getUrl();

            // HTTP status errors, such as a 404 under baseUrl, are filtered the same way and pass
            // on the status code.
            if (isAuthRedirect(request)) {
                callback.onError(errorResponse.getStatusCode());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Unlike the other errors, this one is reported for any url. The super call keeps
            // WebViewClient's default handling, which cancels the load.
            super.onReceivedSslError(view, handler, error);
            final String message = "SSL Error while loading page: " + error.getPrimaryError();
            callback.onError(error.getPrimaryError());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = getRequestUrl(request);

            String loadingMessage = "Loading url:  " + url;

            // A url containing /mobile_login_complete ends the flow. For example, ...?token=abc
            // calls onUrlLoaded("abc"), while ...?token= or a url with no token parameter reports
            // -1.
            if (url.contains("/mobile_login_complete")) {
                if (request.getUrl() == null || request.getUrl().getQueryParameterNames() == null) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                if (request.getUrl().getQueryParameterNames().contains("token")) {
                    String token = request.getUrl().getQueryParameter("token");
                    if (TextUtils.isEmpty(token)) {
                        callback.onError(-1);
                    } else {
                        String tokenMessage = "Obtained token: " + token;
                        callback.onUrlLoaded(token);
                    }
                } else {
                    callback.onError(-1);
                }
            }
            // Every navigation reaches onUrlLoading, including the completion one, and returning
            // the super result lets the WebView keep loading it.
            callback.onUrlLoading(url);
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Returning an empty string for a missing uri keeps the contains checks from throwing.
         */
        public final String getRequestUrl(WebResourceRequest req) {
            return req.getUrl() != null ? req.getUrl().toString() : "";
        }

        public final boolean matchesIgnoredPath(String url) {
            // The cast is needed because getIgnoredPaths returns a raw List.
            for (String ignoredPath: (List<String>) getIgnoredPaths()) {
                if (url.contains(ignoredPath)) {
                    return true;
                }
            }
            return false;
        }

        public final void logCookies(WebView view) {
            final CookieManager cookies = CookieManager.getInstance();
            final String cookieHeader = cookies.getCookie(view.getUrl());
            // no cookies are stored for this url
            if (cookieHeader == null) {
                return;
            }
            final String[] cookieStrings = cookieHeader.split("; ");
            String cookiesMessage = "cookies[" + cookieStrings.length + "]:";
            for (String c : cookieStrings) {
            }
        }
    }

    /**
     * Only the favicon path is excluded from error reporting; this list is separate from
     * ignoredUrlPatterns, which governs the toolbar.
     */
    public static List getIgnoredPaths() {
        return faviconPaths;
    }

    /**
     * All the readiness checks delegate to isFragmentAddedAndViewAvailable; there is one name per
     * callback phase.
     */
    public static boolean isReadyForProgress(LoginWebFragment f) {
        return f.isFragmentAddedAndViewAvailable();
    }

    public static ProgressBar getProgressBar(LoginWebFragment f) {
        return f.progressBar;
    }

    public static boolean isReadyForHide(LoginWebFragment f) {
        return f.isFragmentAddedAndViewAvailable();
    }

    public static boolean isReadyForError(LoginWebFragment f) {
        return f.isFragmentAddedAndViewAvailable();
    }

    public static boolean isReadyForContent(LoginWebFragment f) {
        return f.isFragmentAddedAndViewAvailable();
    }

    public static Toolbar getToolbar(LoginWebFragment f) {
        return f.toolbar;
    }

    public static boolean isReadyForLoad(LoginWebFragment f) {
        return f.isFragmentAddedAndViewAvailable();
    }

    public static WebView getWebView(LoginWebFragment f) {
        return f.webView;
    }
}
