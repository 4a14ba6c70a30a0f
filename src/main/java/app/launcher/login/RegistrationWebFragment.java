/*
 * Shows the registration web page in a WebView, with a progress indicator and a done menu item.
 * onCreateView inflates the layout, binds webView and calls initWebView, which installs the
 * anonymous client, enables JavaScript and loads the registration url. The client shows progress
 * when a page starts and dismisses it when the page finishes or fails; on a load error it also
 * shows an info dialog, unless the activity is gone. canGoBack and goBack expose the WebView's
 * history.
 */
package app.launcher.login;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;
import app.common.SslIgnoringWebViewClient;
import app.dialogs.InfoDialog;
import app.dialogs.BaseDialog;

import com.dalsanor.vitalitytoday.R;

public class RegistrationWebFragment extends TitledFragment {

    public static final String TAG = RegistrationWebFragment.class.toString();
    public WebView webView;

    /**
     * Page start and finish drive showProgress and dismissProgress, so each page load toggles the
     * indicator.
     */
    public WebViewClient webViewClient = new SslIgnoringWebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            RegistrationWebFragment.this.dismissProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            RegistrationWebFragment.this.showProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every url in this same WebView itself; this is the deprecated String overload.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on any SSL error without calling super; no dialog is shown for this
            // case.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Progress is dismissed before the activity check, so the indicator does not stay up
            // after a failed load.
            RegistrationWebFragment.this.dismissProgress();
            if (RegistrationWebFragment.this.getActivity() == null || RegistrationWebFragment.this.getActivity().isFinishing()) {
                return;
            }
            try {
                BaseDialog.Builder builder = new InfoDialog.Builder();
                builder.setMessage(RegistrationWebFragment.this.getString(R.string.web_page_loading_error));
                builder.setOwnerTag(RegistrationWebFragment.this.getTag());
                // show commits a fragment transaction, which throws IllegalStateException if the
                // fragment manager has already saved its state; the dialog is then skipped.
                builder.build().show(RegistrationWebFragment.this.getFragmentManager(), InfoDialog.class.getCanonicalName());
            } catch (IllegalStateException ignore) {
            }
        }
    };

    public static final RegistrationWebFragment newInstance() {
        Bundle args = new Bundle();
        RegistrationWebFragment fragment = new RegistrationWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first, so only the registration menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_registration, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        webView = view.findViewById(R.id.web_view);
        initWebView();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // done closes the page the way the back key would; the super result is still returned.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.registration);
    }

    @Override
    public String getAnalyticsName() {
        return "WEB_REGISTRATION";
    }

    /**
     * webView is null until onCreateView runs, hence the checks here and in goBack.
     */
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Requires webView to be bound; onCreateView calls it right after findViewById.
     */
    public final void initWebView() {
        webView.setWebViewClient(webViewClient);
        // A WebChromeClient is set so that browser UI events raised by the page have a handler.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        String url = getString(R.string.vitality_registration_page_url);
        String message = "Registration url: " + url;
        webView.loadUrl(url);
    }
}
