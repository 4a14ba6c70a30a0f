/*
 * Shows CMS HTML content in an alert dialog that holds a WebView, a progress bar and one positive
 * button that closes it. newInstance packs the CMS id, the authorization flag and an optional
 * button label into the arguments. onPrepareDialog builds the view, and onResume either fetches
 * the HTML through SecureRequestManager or renders content it already holds. handleResponse stores
 * the fetched HTML back in the arguments and renders it. Links tapped inside the page are not
 * opened by the WebView but are turned into an SSO request, and onPause cancels both pending
 * requests.
 */
package com.dalsanor.ui.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.common.SslIgnoringWebViewClient;
import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.dialogs.BaseDialog;

import com.android.volley.Request;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

/**
 * How It Works popup that shows html content.
 *
 */
public class CmsInfoDialogFragment extends BaseDialog implements DialogInterface.OnClickListener, UiErrorHandler,
        ResponseListener<String> {

    /**
     * Argument key under which the fetched HTML is kept, so a recreated fragment reads it in
     * onPrepareDialog and skips the network call.
     */
    public static final String HTML_CONTENT_EXTRA = "how_it_works_extra";
    public static final String CMS_ID_EXTRA = "cms_id_extra";
    public static final String AUTHORIZED_EXTRA = "authorized_extra";
    public static final String BUTTON_NAME_EXTRA = "button_name_extra";
    /**
     * Both requests are held in fields so onPause can cancel them.
     */
    public Request<String> mCmsRequest;
    public Request<String> mSsoRequest;
    public WebView mWebView;
    public WebViewClient mWebViewClient = new SslIgnoringWebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the page load instead of continuing it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each tapped link hides the page and the button behind the spinner, builds an SSO
            // request for that URL and enqueues it. Both callbacks restore the page and the button
            // before doing anything else.
            showProgress();
            mSsoRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), url, false);

            SecureRequestManager.getInstance().enqueue(mSsoRequest,
                    new ErrorHandler() {
                        @Override
                        public boolean handleError(TaggedVolleyError error) {
                            dismissProgress();
                            return false;
                        }
                    },
                    new ActivityErrorHandler2(getActivity()) {
                        @Override
                        public boolean handleResponse(String response, String cacheData) {
                            dismissProgress();
                            // Once the UI is restored, the rest of the response handling is left
                            // to ActivityErrorHandler2.
                            return super.handleResponse(response, cacheData);
                        }
                    }, getActivity());
            // Returning true stops the WebView from navigating to the URL itself, so the page
            // stays as it is while the SSO request runs.
            return true;
        }
    };
    public ProgressBar mProgressBar;
    public String mHtmlContent;

    /**
     * @param buttonName   set a text label for ok button, can be <code>null</code>
     */
    public static CmsInfoDialogFragment newInstance(String cmsId, boolean isAuthorized, String buttonName) {
        // A null buttonName is replaced in onPrepareDialog by the default label resource.
        CmsInfoDialogFragment fragment = new CmsInfoDialogFragment();

        Bundle b = new Bundle();
        b.putString(CMS_ID_EXTRA, cmsId);
        b.putBoolean(AUTHORIZED_EXTRA, isAuthorized);
        b.putString(BUTTON_NAME_EXTRA, buttonName);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Registered as the positive button's listener in onPrepareDialog, so that button closes
        // the dialog.
        dismiss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Widens the window to full width while its height follows the content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public boolean isUiBinded() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling both requests stops their callbacks from touching the views while paused, and
        // onResume issues the CMS request again if no HTML has arrived. setCancelable(true) undoes
        // the lock that onResume sets while loading.
        setCancelable(true);
        SecureRequestManager.getInstance().cancel(mCmsRequest);
        SecureRequestManager.getInstance().cancel(mSsoRequest);
    }

    /**
     * Handles error response from the server as a part of UiErrorHandler interface implementation
     */
    @Override
    public boolean interceptError(TaggedVolleyError error) {
        // Restores the cancelability that onResume locked, so the user can close the dialog after
        // a failed load.
        setCancelable(true);
        return false;
    }

    /**
     * Default handling for any errors .
     */
    @Override
    public boolean handleError(TaggedVolleyError error) {
        // Any error that reaches this handler closes the dialog.
        dismiss();
        return false;
    }

    /**
     * Handles CMS response from the server as a part of ResponseListener interface implementation
     */
    @Override
    public boolean handleResponse(String response, String savedResponse) {
        setCancelable(true);
        mHtmlContent = response;
        // Writing the HTML to the arguments keeps it across fragment recreation, so
        // onPrepareDialog reads it back and onResume renders it without fetching again. A null
        // response leaves the spinner showing.
        getArguments().putString(HTML_CONTENT_EXTRA, mHtmlContent);
        if (mHtmlContent != null) {
            prepareUI();
        }
        return false;
    }

    private void prepareUI() {
        // Swaps the spinner for the page and the button before the content is loaded.
        dismissProgress();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");

        // The encoding is given so non-ASCII content is decoded as UTF-8.
        mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "UTF-8", null);
    }

    /**
     * showProgress and dismissProgress need mWebView and mProgressBar from onPrepareDialog and a
     * shown AlertDialog, because they cast getDialog() and reach its positive button.
     */
    private void showProgress() {
        mWebView.setVisibility(View.GONE);
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        super.onPrepareDialog(savedInstanceState, builder);
        // The view is inflated with no parent and is attached through builder.setView below.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cms_info, null, false);
        mWebView = (WebView) v.findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        // This is non-null only after handleResponse has stored HTML, and onResume relies on it to
        // decide whether to fetch.
        mHtmlContent = getArguments().getString(HTML_CONTENT_EXTRA);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(mWebViewClient);
        // Tints the spinner with the primary colour.
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        String buttonName = getArguments().getString(BUTTON_NAME_EXTRA);
        if (buttonName == null) {
            buttonName = getString(R.string.active_rewards_weekly_target_got_it_btn_text);
        }
        builder.setView(v).setPositiveButton(buttonName, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removes every other fragment in this manager that carries the same tag as this one, so
        // only this instance of the dialog remains.
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && getTag().equals(f.getTag()) && !f.equals(CmsInfoDialogFragment.this)) {
                    getFragmentManager().beginTransaction().remove(f).commit();
                }
            }
        }

        // With no HTML yet, the spinner shows and cancelling is blocked until the CMS request
        // answers. This fragment acts as both the error handler and the response listener for that
        // request.
        if (mHtmlContent == null) {
            showProgress();
            setCancelable(false);

            mCmsRequest = CommonRequestFactory.browseCms(getActivity(), getArguments().getString(CMS_ID_EXTRA),
                    getArguments().getBoolean(AUTHORIZED_EXTRA));

            SecureRequestManager.getInstance().enqueue(mCmsRequest, this, this, getActivity());
        } else {
            prepareUI();
        }
    }
}
