/*
 * Loads a sign-in url built from pov_url_basic, the current flavor name and the platform into a
 * JavaScript-enabled WebView, and shows a progress bar while pages load. Every navigation the
 * WebView asks about is checked by getAuthorizationCode. A redirect to url_basic that carries a
 * non-empty code hides the WebView, cancels the load and passes the code to prepareLogin. Any
 * other navigation proceeds as usual.
 */
package app.launcher.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsanor.flavors.Flavor;
import com.dalsanor.vitalitytoday.R;

/**
 * Authorization-code sign-in: the identity provider's page runs in a WebView, and the code it
 * redirects back with is sent to the authenticate call.
 */
public class WebAuthFragment extends BaseLoginFragment {

    public WebView webView;
    public ProgressBar progressBar;

    public static WebAuthFragment newInstance() {
        Bundle args = new Bundle();
        WebAuthFragment fragment = new WebAuthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // loginListener is set only when the attaching context implements LauncherLoginListener;
        // otherwise it is left as it was.
        if (context instanceof LauncherLoginListener) {
            loginListener = (LauncherLoginListener) context;
        }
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
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The guard skips the progress bar whenever isFragmentAddedAndViewAvailable
                // reports false, so WebView callbacks that arrive after the fragment has gone
                // touch no view.
                if (isFragmentAddedAndViewAvailable()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isFragmentAddedAndViewAvailable()) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String code = getAuthorizationCode(request.getUrl());
                if (code == null) {
                    // A navigation without a code gets the default answer, so the WebView loads
                    // that url itself.
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // The WebView is hidden so the backend page is never shown. Returning true keeps
                // the WebView from loading it.
                webView.setVisibility(View.INVISIBLE);
                authorize(code);
                return true;
            }
        });
        // For a flavor named X, the url is pov_url_basic followed by
        // /vitality/login?app=X&platform=ANDROID.
        webView.loadUrl(getString(R.string.pov_url_basic) + "/vitality/login?app=" + Flavor.currentFlavor().name() + "&platform=ANDROID");
    }

    /**
     * The code the sign-in page hands back on its redirect to the app's backend, or null while
     * the sign-in is still going on.
     */
    public final String getAuthorizationCode(Uri uri) {
        // Opaque uris are rejected first because getQueryParameter throws on them. Only urls that
        // begin with url_basic count, so a code parameter on the provider's own pages is ignored.
        if (uri == null || !uri.isHierarchical() || !uri.toString().startsWith(getString(R.string.url_basic))) {
            return null;
        }
        String code = uri.getQueryParameter("code");
        // An empty value is treated like a missing one, so a url ending in "?code=" keeps the
        // WebView loading.
        return TextUtils.isEmpty(code) ? null : code;
    }

    public final void authorize(String code) {
        prepareLogin(Flavor.currentFlavor().name(), null, code, null);
    }

    @Override
    public String getAnalyticsName() {
        return "WebAuth";
    }
}
