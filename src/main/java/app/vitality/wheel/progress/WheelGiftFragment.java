/*
 * Shows a web page, taken from the URL argument, inside a WebView that is built on every resume
 * and destroyed on every pause, so each return reloads the page from scratch. pageClient shows and
 * dismisses progress across redirects and switches to the error view when a load fails, while
 * chromeClient sends pop-up windows back into the main view. Creating the view marks three reward
 * screens in ClassRegistry so they reload their data when shown again. The done action and
 * onConfirmed either leave the screen or close the activity, depending on the DONE_ENABLED_EXTRA
 * flag.
 */
package app.vitality.wheel.progress;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.auth.ui.TitledFragment;
import app.dialogs.InfoDialog;
import app.common.ClassRegistry;
import app.common.NetworkUtils;
import app.common.ProgressDialogManager;
import app.common.SslIgnoringWebViewClient;
import app.wheel.rewards.history.RewardsHistoryFragment2;

import com.android.volley.NetworkError;
import com.dalsanor.transport.error.WebKitError;
import com.dalsanor.ui.widget.WebErrorView;
import com.dalsanor.vitalitytoday.R;

import java.net.MalformedURLException;
import java.net.URL;

public class WheelGiftFragment extends TitledFragment implements InfoDialog.ConfirmDialogListener {

    public static final String TAG = WheelGiftFragment.class.toString();

    /**
     * Read from the arguments on every resume; the newer onReceivedError compares its host with
     * the host of the failing request.
     */
    public String url;

    public ViewGroup webContainer;
    public WebView webView;
    public WebErrorView errorView;

    // Tracks redirects so the progress is dismissed only once the final page has loaded.
    public WebViewClient pageClient = new SslIgnoringWebViewClient() {
        // Redirect state. A finish with redirected false dismisses the progress and leaves
        // pendingFinish set. A finish with redirected true only clears it. A URL override before a finish
        // sets redirected, so that finish skips the dismissal and the next one performs it.
        private boolean redirected = false;
        private boolean pendingFinish = false;

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops any load that reports an SSL error.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Progress is shown only if it is not already up, so a chain of redirects does not
            // stack dialogs.
            if (!ProgressDialogManager.forActivity(getActivity()).isDialogShowing()) {
                showProgress();
            }
            // Fallback that dismisses the progress after 5000 ms even if onPageFinished never
            // reaches its dismiss branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            }, 5000);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            try {
                URL url = new URL(WheelGiftFragment.this.url);
                // Only failures on the page's own host show the error view; failing requests to
                // other hosts are ignored here.
                if (request != null && request.getUrl().getHost().equals(Uri.encode(url.getHost()))) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    }, 100);
                    // A null error becomes -1, which showError maps to a NetworkError.
                    showError(error == null ? -1 : error.getErrorCode());
                }
            } catch (MalformedURLException e) {
                // With an unparsable page URL the host cannot be compared, so every error is
                // shown.
                e.printStackTrace();
                showError(error != null ? error.getErrorCode() : -1);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!pendingFinish) {
                redirected = true;
            }
            pendingFinish = false;

            // The URL is loaded in this same view and true is returned because the load has
            // already been started by hand.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Trace: page A redirects to B before finishing, so the override sets redirected; A's
            // finish only resets it, and B's finish dismisses the progress. A later link click
            // finds pendingFinish set, leaves redirected false and dismisses on its finish.
            if (!redirected) {
                pendingFinish = true;
            }
            if (pendingFinish && !redirected) {
                dismissProgress();

            } else {
                redirected = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The short delay lets the dismissal follow any progress shown by the failing load's
            // start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            }, 100);
            showError(errorCode);
        }
    };

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new window's first navigation is caught and loaded in the current view. The
            // temporary view only receives that URL and is then destroyed.
            WebView target = new WebView(view.getContext());
            target.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView child, String url) {
                    // The main view is null after a pause, in which case the URL is dropped.
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                    // Destruction is posted so it happens after this callback returns rather than
                    // inside the child's own callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            child.destroy();
                        }
                    });
                    return true;
                }
            });
            // Handing the temporary view back through the transport and sending the message
            // completes the window request.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(target);
            resultMsg.sendToTarget();
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Replaces the whole menu with the gift menu only when the done flag is set.
        if (getArguments().getBoolean("DONE_ENABLED_EXTRA")) {
            menu.clear();
            inflater.inflate(R.menu.menu_gift, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vitality_wheel_gift_fragment, container, false);
        webContainer = (ViewGroup) view.findViewById(R.id.web_view_container);
        errorView = (WebErrorView) view.findViewById(R.id.web_error_view);
        // Mark the reward screens so they reload their data when shown again.
        ClassRegistry classRegistry = ClassRegistry.getInstance();
        // InstantRewardsFragment checks this mark in onResume to decide on a full reload and
        // clears it once its wheel status arrives.
        classRegistry.register(InstantRewardsFragment.class);
        classRegistry.register(RewardsHistoryFragment2.class);
        classRegistry.register(WheelDashboardFragment.class);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.done) {
            // Done behaves like the back button.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Destroying the view here is why onResume must build a new one and reload the URL.
        releaseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.rewards);
        createWebView();
        url = getArguments().getString("URL_EXTRA");
        // When offline, the page is not loaded at all and the error view is shown instead.
        if (NetworkUtils.isNetworkAvailable()) {
            errorView.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            showError(-1);
        }

    }

    public final void releaseWebView() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.clearView();
            webView.destroy();
            webView = null;
        }
    }

    public final void createWebView() {
        if (webView == null) {
            webView = new WebView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            webContainer.addView(webView);
            webView.setWebViewClient(pageClient);
            webView.setWebChromeClient(chromeClient);
            // Forces software rendering for the web content.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // These two settings make window-opening requests reach chromeClient.onCreateWindow.
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // Third-party cookies and the mixed-content mode are set only on API 21 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }

    public final void showError(int code) {

        // Skips the update when no activity is attached or the activity is closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);

        // Positive codes come from WebKit; zero or negative values, such as the -1 used when
        // offline or when there is no error object, become a NetworkError.
        if (code > 0) {
            errorView.setError(new WebKitError(code));
        } else {
            errorView.setError(new NetworkError());
        }

    }

    /**
     * The URL is stored for onResume, and the flag controls both the done menu and what
     * onConfirmed does.
     */
    public static WheelGiftFragment newInstance(String url, final boolean doneEnabled) {
        WheelGiftFragment fragment = new WheelGiftFragment();
        Bundle args = new Bundle();
        args.putString("URL_EXTRA", url);
        args.putBoolean("DONE_ENABLED_EXTRA", doneEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "WHEEL_GYFT_PAGE";
    }


    @Override
    public void onConfirmed(InfoDialog dialog) {

        // With the done flag set the whole activity closes; otherwise only this fragment is
        // popped.
        if (getArguments().getBoolean("DONE_ENABLED_EXTRA")) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStackImmediate();
        }
    }
}
