/*
 * Shows an HTML snippet in a WebView inside an alert dialog with one positive button, and records
 * "opened" and "accepted" analytics events. newInstanceWithAnalytics stores the HTML and analytics
 * names as arguments; onPrepareDialog reads them into fields and builds the view, and onResume
 * creates a WebViewHelper, sends the opened event, removes other fragments with the same tag and
 * loads the HTML. Tapping a link does not navigate in the WebView; it requests an SSO web URL
 * instead, with a progress bar shown until that request answers or fails. onPause releases the
 * helper and onDestroyView cancels any pending request.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.common.BaseWebViewClient;
import app.network.tls.SecureRequestManager;
import app.network.callback.ActivityResponseHandler;
import app.api.callback.ErrorHandler;

import com.android.volley.Request;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class CmsInfoDialog extends BaseDialog implements DialogInterface.OnClickListener
{
    /**
     * Argument keys private to this class: only newInstanceWithAnalytics writes them and only
     * onPrepareDialog reads them.
     */
    private static final String INFO_HTML_EXTRA = "INFO_HTML_EXTRA";
    private static final String ANALYTICS_INFO_ACCEPTED_EXTRA = "ANALYTICS_INFO_ACCEPTED_EXTRA";
    private static final String ANALYTICS_INFO_OPENED_EXTRA = "ANALYTICS_INFO_OPENED_EXTRA";
    private static final String ANALYTICS_CATEGORIES_EXTRA = "ANALYTICS_CATEGORIES_EXTRA";
    /**
     * Holds the latest SSO request so onDestroyView can cancel it; each link tap replaces it with
     * a new one.
     */
    public Request<String> request;
    public String infoHtml;
    public WebViewHelper helper;
    public WebView webView;
    public ProgressBar progressBar;
    public String acceptedAnalyticsInfo;
    public String openedAnalyticsInfo;
    public String analyticsCategories;

    /**
     * Returning true stops the WebView from loading the tapped url. The url itself is not passed
     * on; the request is always built from the activity with an empty string and false.
     */
    public WebViewClient webViewClient = new BaseWebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            showProgress();
            request = CommonRequestFactory.getSsoWebUrl(getActivity(), "", false);
            SecureRequestManager.getInstance().enqueue(request, new ErrorHandler()
            {
                @Override
                public boolean handleError(TaggedVolleyError error)
                {
                    // Restores the content and the button when the request fails, so the dialog is
                    // not left showing only the spinner.
                    dismissProgress();
                    return false;
                }
            }, new ActivityResponseHandler(getActivity())
            {
                @Override
                public boolean handleResponse(String response, String ssoTransferUrl)
                {
                    dismissProgress();
                    // Restores the content first, then hands the response and transfer url to the
                    // activity handler's default handling.
                    return super.handleResponse(response, ssoTransferUrl);
                }
            }, getActivity());
            return true;
        }
    };

    /**
     * Needs the dialog to exist with a positive button; onPrepareDialog always sets one, so
     * getButton does not return null here.
     */
    public final void showProgress()
    {
        webView.setVisibility(View.GONE);
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void dismissProgress()
    {
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Uses fixed analytics names: category GYM_SESSION with the gym-session opened and accepted
     * events.
     */
    public static CmsInfoDialog newInstance(String html)
    {
        return newInstanceWithAnalytics(html, "GYM_SESSION", "GYM_SESSION_INFO_POPUP_OPENED", "GYM_SESSION_INFO_POPUP_ACCEPTED");
    }

    /**
     * Parameter order is category, opened event, accepted event; each is stored under its own key,
     * and a null name turns that event off.
     */
    public static CmsInfoDialog newInstanceWithAnalytics(String html, String analyticCategory, String gymSessionInfoPopupOpened, String gymSessionInfoPopupAccepted)
    {
        CmsInfoDialog dialog = new CmsInfoDialog();
        Bundle b = new Bundle();
        b.putString(INFO_HTML_EXTRA, html);
        b.putString(ANALYTICS_INFO_OPENED_EXTRA, gymSessionInfoPopupOpened);
        b.putString(ANALYTICS_INFO_ACCEPTED_EXTRA, gymSessionInfoPopupAccepted);
        b.putString(ANALYTICS_CATEGORIES_EXTRA, analyticCategory);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the positive button records the accepted event, and only when a name was given;
        // every click dismisses the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            if (acceptedAnalyticsInfo != null)
            {
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().categoryEvent(analyticsCategories, acceptedAnalyticsInfo));
            }
        }
        dismiss();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The helper lives from onResume to onPause, so each resume gets a new one and a paused
        // dialog holds none.
        helper.release();
        helper = null;
    }

    @Override
    public void onDestroyView()
    {
        // Cancels an SSO request still in flight so its callbacks do not run against views that
        // are being torn down.
        if (request != null)
        {
            request.cancel();
            request = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder)
    {
        // Inflated with no parent because the AlertDialog adds the view itself through setView.
        View root = LayoutInflater.from(builder.getContext()).inflate(R.layout.fragment_cms_info, null);

        webView = (WebView) root.findViewById(R.id.web_view);
        webView.setWebViewClient(webViewClient);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);

        infoHtml = getArguments().getString(INFO_HTML_EXTRA);

        // Tints the spinner with the primary color; SRC_IN keeps the drawable's shape and replaces
        // only its color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);

        acceptedAnalyticsInfo = getArguments().getString(ANALYTICS_INFO_ACCEPTED_EXTRA);
        openedAnalyticsInfo = getArguments().getString(ANALYTICS_INFO_OPENED_EXTRA);
        analyticsCategories = getArguments().getString(ANALYTICS_CATEGORIES_EXTRA);
        // Passing this routes the button tap to onClick above.
        builder.setPositiveButton(R.string.active_rewards_weekly_target_got_it_btn_text, this);
        builder.setView(root);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        helper = new WebViewHelper(webView);
        if (openedAnalyticsInfo != null)
        {
            AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().categoryEvent(analyticsCategories, openedAnalyticsInfo));
        }
        // Removes every other fragment with the same tag, so only the instance that resumed last
        // stays; getTag() must be non-null, meaning the dialog was shown with a tag.
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null)
        {
            for (Fragment fragment : fragments)
            {
                if ((fragment != null) && (getTag().equals(fragment.getTag())) && (!fragment.equals(this)))
                {
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
            }
        }

        // Runs after super.onResume so the base styling has run and the dialog's button exists for
        // dismissProgress.
        prepareUI();
    }

    public final void prepareUI()
    {
        // Resets visibility in case the dialog was paused while the progress bar was showing.
        dismissProgress();

        // set web view details
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        // Software rendering plus a background of 0 (a fully transparent color) lets the dialog
        // background show behind the page.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(0);

        // The HTML goes in as it is, not URL-encoded, and is decoded as UTF-8.
        webView.loadDataWithBaseURL(null, infoHtml, "text/html", "UTF-8", null);
    }
}
