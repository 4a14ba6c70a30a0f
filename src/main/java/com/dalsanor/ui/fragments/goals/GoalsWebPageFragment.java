/*
 * onResume drives the flow: a kept URL is loaded into the WebView, a profile without a web goals
 * page is sent to the native GoalsFragment, and otherwise an SSO URL request is queued with this
 * fragment as both response and error listener. handleResponse stores the URL, which
 * onSaveInstanceState and onCreate carry across recreation so the request is not repeated. A
 * progress indicator covers the request and is dismissed on response, error or pause.
 */
package com.dalsanor.ui.fragments.goals;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.auth.ui.TitledFragment;
import app.common.FragmentNavigator;
import app.common.ProfileSession;
import app.goals.ui.GoalsFragment;
import app.network.tls.SecureRequestManager;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

/**
 * Goals as a web page, for profiles whose features name a web goals page: the page's single
 * sign-on address is fetched and shown in a WebView inside the app.
 */
public class GoalsWebPageFragment extends TitledFragment implements ErrorHandler, ResponseListener<String> {

    public WebView webView;
    public Request<String> ssoRequest;
    public String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // If the request never answered before the state was saved, url stays null here and
            // onResume requests it again.
            url = savedInstanceState.getString("url");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new WebView is made each time the view is created, so it starts empty and onResume
        // loads the kept URL into it.
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.goals);
        // The address is fetched once and kept for a recreated view.
        if (!TextUtils.isEmpty(url)) {
            // A null getUrl means this WebView has loaded nothing yet, as after view recreation; a
            // WebView already showing a page is left where the user navigated.
            if (webView.getUrl() == null) {
                webView.loadUrl(url);
            }
            return;
        }
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile == null || profile.getFeatures() == null || TextUtils.isEmpty(profile.getFeatures().getWebGoalsPage())) {
            // No web goals page: the native goals screen takes this one's place, as the drawer's Goals does.
            FragmentNavigator.showFragmentClearingStack(getActivity(), new GoalsFragment());
            return;
        }
        showProgress();
        ssoRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), profile.getFeatures().getWebGoalsPage(), true);
        SecureRequestManager.getInstance().enqueue(ssoRequest, this, this, getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // A response arriving after the pause still stores the URL and loads it, so only the
        // indicator is dropped here.
        dismissProgress();
    }

    @Override
    public boolean handleResponse(String url, String tag) {
        dismissProgress();
        this.url = url;
        // The view may be gone when the answer comes; the URL is still kept, and onResume loads it
        // into the next view.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return true;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        dismissProgress();
        // url stays unset, so the next onResume requests it again.
        return false;
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_goals;
    }

    @Override
    public String getAnalyticsName() {
        return "WEB_GOALS";
    }
}
