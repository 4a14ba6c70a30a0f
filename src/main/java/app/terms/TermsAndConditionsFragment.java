/*
 * Displays the terms and conditions page from the CMS in a WebView, swapping to an error view when
 * the main page fails and reloading on pull-to-refresh. A nested WebViewClient drives the spinner,
 * the visible view and viewState, and invalidates the options menu so onCreateOptionsMenu can show
 * or hide the agree item. In agree mode, set by the "Agree" argument, choosing agree saves
 * remember-me keys and sends an accept-terms request. A successful response clears stored errors
 * and starts the home activity. buildUrl assembles the page address from string resources, the
 * locale and a session token.
 */
package app.terms;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.api.request.AuthRequests;
import app.auth.ui.TitledFragment;
import app.common.ProfileSession;
import app.common.SslIgnoringWebViewClient;
import app.preferences.ApplicationPreferences;
import app.preferences.ErrorPreferences;
import app.navigation.LocaleManager;
import app.rememberme.RememberMeKeys;
import app.rememberme.RememberMeManager;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.error.WebKitError;
import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.ui.widget.WebErrorView;
import com.dalsanor.vitalitytoday.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Serves as error handler and response listener for its own accept-terms request, and as the
 * pull-to-refresh listener.
 */
public class TermsAndConditionsFragment extends TitledFragment implements ErrorHandler, ResponseListener<ProfileDto>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from arguments in onCreate; controls both the agree menu item and which token buildUrl
     * uses.
     */
    public boolean agreeMode = false;
    /**
     * Captured from the token store only when arguments are non-empty; stays empty otherwise.
     */
    public String presetToken = "";
    /**
     * LOADING while a page loads, ERROR after a main-frame failure, DEFAULT once a page finishes;
     * onCreateOptionsMenu hides the agree item in ERROR.
     */
    public WebErrorView.WebViewState viewState = WebErrorView.WebViewState.DEFAULT;

    public WebView webView;
    public WebErrorView errorView;
    public SwipeRefreshLayout swipeRefresh;

    public Request<ProfileDto> termsRequest;

    /**
     * One client per fragment, so its navigation flags carry over across reloads of the same
     * fragment.
     */
    public WebViewClient webViewClient = new TermsWebViewClient();

    @Override
    public String getAnalyticsName() {
        return "TERMS_AND_CONDITIONS";
    }

    @Override
    public int getNavigationItemId() {
        return -1;
    }

    /**
     * The bundle is empty, so onCreate leaves agreeMode false and presetToken empty; agree mode
     * needs a non-empty bundle with "Agree" set.
     */
    public static final TermsAndConditionsFragment newInstance() {
        Bundle bundle = new Bundle();
        TermsAndConditionsFragment instance = new TermsAndConditionsFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // An empty bundle skips both reads; a non-empty one without the "Agree" key yields false,
        // because Bundle.getBoolean defaults to false.
        if (arguments != null && !arguments.isEmpty()) {
            agreeMode = arguments.getBoolean("Agree");
            presetToken = ApplicationPreferences.TokenStore.getToken();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so this screen shows only the agree
        // item or nothing.
        menu.clear();

        if(agreeMode && viewState != WebErrorView.WebViewState.ERROR) {
            inflater.inflate(R.menu.menu_agree, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_web_view, container, false);
        webView = (WebView) layout.findViewById(R.id.web_view);
        errorView = (WebErrorView) layout.findViewById(R.id.web_error_view);
        swipeRefresh = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        errorView.setPullToRefresh(true);
        swipeRefresh.setOnRefreshListener(this);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading starts as soon as the view is created, and each call sets viewState to LOADING.
        reloadPage();

        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.agree:
                showProgress();

                RememberMeKeys keys = new RememberMeKeys();
                // A missing "remember_me_state" argument counts as false; the keys object is
                // handed to saveRememberMe before its fields are read for the request.
                RememberMeManager.saveRememberMe(getArguments().getBoolean("remember_me_state"), getActivity(), keys);

                termsRequest = AuthRequests.acceptTerms(getActivity(), keys.publicKey, keys.key);
                SecureRequestManager.getInstance().enqueue(termsRequest, this, this, getActivity());
                break;
        }

        // The agree case still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides progress and cancels any accept request still in flight.
        dismissProgress();
        SecureRequestManager.getInstance().cancel(termsRequest);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh loads a freshly built URL rather than reloading whatever page the
        // WebView currently shows.
        reloadPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.title_terms_and_conditions);
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // Only the progress indicator is cleared here; the error view is driven by the WebView
        // client instead.
        dismissProgress();

        return false;
    }

    @Override
    public boolean handleResponse(ProfileDto object, String token) {
        dismissProgress();

        // Stored errors are cleared before the home activity is started.
        ErrorPreferences.clearAllErrors();

        startActivity(new Intent(getActivity(), ActivityHome.class));

        return false;
    }

    public void reloadPage() {
        // Set before loadUrl so onPageFinished knows to swap the web view back in; an ERROR set
        // during the load survives, because onPageFinished restores the views only from LOADING.
        viewState = WebErrorView.WebViewState.LOADING;
        webView.loadUrl(buildUrl(getActivity()));
    }

    private class TermsWebViewClient extends SslIgnoringWebViewClient {

        /**
         * Set when a link is loaded inside the WebView, so the next onPageFinished treats the load
         * as that in-place navigation and clears the flag.
         */
        private boolean internalNavigation;
        /**
         * Becomes true at the first onPageFinished that is not an in-place navigation and is never
         * cleared afterward, so from then on tapped links open in an external app.
         */
        private boolean openExternally;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start, including in-place navigations, shows the spinner.
            swipeRefresh.setRefreshing(true);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than letting it proceed.
            handler.cancel();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // A null request is treated like a main-frame failure; view changes are skipped once
            // the fragment is no longer added.
            if (isAdded() && (request == null || request.isForMainFrame())) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 100);

                // The spinner stop runs 100 ms later, while the state and visible views switch
                // immediately.
                viewState = WebErrorView.WebViewState.ERROR;
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                // Only a failed main-frame load reaches here and switches to the error view.
                if (error != null) {
                    // The WebKit error code is wrapped for display; with a null error, no error is
                    // set on the view.
                    errorView.setError(new WebKitError(error.getErrorCode()));
                }

                if (getActivity() != null) {
                    // Re-runs onCreateOptionsMenu, which now hides the agree item because
                    // viewState is ERROR.
                    getActivity().invalidateOptionsMenu();
                }
            }
        }

        /**
         * This callback carries no frame information, so any reported failure switches to the
         * error view; its delayed step dismisses progress rather than the spinner.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (isAdded()) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                }, 100);

                viewState = WebErrorView.WebViewState.ERROR;
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.setError(new WebKitError(errorCode));

                if (getActivity()!=null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        }

        /**
         * Mailto links go to an email app; other links load in place until the first page has
         * finished, and after that open in an external viewer. Returning true means the WebView
         * never loads the URL on its own; the in-place branch loads it explicitly.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // Stripping the scheme leaves the bare address for EXTRA_EMAIL, while the full URI
                // is kept as the intent data.
                String email = url.replace("mailto:", "");
                Uri data = Uri.parse(url);
                intent.setData(data);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                // The intent starts only if some activity can handle it; otherwise the tap does
                // nothing.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            } else if(!openExternally) {
                // Marks the load so the matching onPageFinished neither flips openExternally nor
                // updates the views.
                internalNavigation = true;
                openExternally = false;
                view.loadUrl(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                }
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Trace: the initial load finishes with both flags false, so openExternally becomes
            // true and the views and spinner update; a link tapped before that sets
            // internalNavigation, and its finish only clears the flag.
            if(isAdded()) {
                if(!internalNavigation) {
                    openExternally = true;
                }

                if (openExternally && !internalNavigation) {
                    // Only a LOADING state is restored to DEFAULT, so an error reported during the
                    // load keeps the error view.
                    if (viewState == WebErrorView.WebViewState.LOADING) {
                        viewState = WebErrorView.WebViewState.DEFAULT;
                        errorView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }

                    swipeRefresh.setRefreshing(false);
                    if(getActivity() != null) {
                        // Lets the agree item reappear once a page has loaded.
                        getActivity().invalidateOptionsMenu();
                    }
                } else {
                    internalNavigation = false;
                }
            }
        }
    }

    @SuppressLint("LongLogTag")
    public final String buildUrl(Context context) {
        // The base URL is read through getActivity, while the other parts come from the context
        // argument.
        String baseUrl = Flavor.getBaseUrl(getActivity());
        String browseCmsPath = context.getString(R.string.url_path_browse_cms);
        String platform = context.getString(R.string.version_control_platform_value);
        String version = context.getString(R.string.version_name);
        String token = null;
        // In agree mode the stored token is used as is; otherwise the profile token is URL-encoded
        // as UTF-8. With neither, token stays null and string concatenation writes the text "null"
        // into the query.
        if(agreeMode) {
            token = presetToken;
        } else if (ProfileSession.getInstance().getProfile() != null) {
            try {
                token = URLEncoder.encode(ProfileSession.getInstance().getProfile().getToken(), "UTF-8");
            } catch (UnsupportedEncodingException exc) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                token = null;
            }
        }

        // Query parameters in order: platform, version name, locale code, app code, token and the
        // fixed page id.
        String url = baseUrl + browseCmsPath + "?_p=" + platform + "&_v=" + version + "&_l=" + LocaleManager.getInstance().getLocaleCode() + "&_c=" + getString(R.string.app_code) + "&token=" + token + "&id=TERMS_AND_CONDITIONS";
        return url;
    }
}
