/*
 * Runs the web sign-in inside a WebView and turns its result into a profile request. newInstance
 * packs the arguments, onCreate reads them back, and onViewCreated sets up the WebView and posts
 * to the login, MFA or change-password page, chosen by state. AuthWebViewClient watches navigation
 * and reports through webViewListener, which acts only while the fragment's view is available. A
 * callback URL carrying a token leads to requestProfile, whose profile or error goes to the host's
 * LauncherLoginListener. Finishing redirects, and callbacks without a token, go to the listener's
 * onRegisterClicked instead.
 */
package com.dalsanor.ui.fragments.launcher;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.network.tls.SecureRequestManager;
import app.api.callback.ResponseHandler;
import app.api.callback.UiErrorHandler;
import app.api.request.AuthRequests;
import app.common.RsaCollector;
import app.common.SslIgnoringWebViewClient;
import app.auth.ui.TitledFragment;
import app.launcher.login.LauncherLoginListener;
import app.launcher.login.LoginView;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.thirdparty.RsaCollectionDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.error.WebKitError;
import com.dalsanor.ui.widget.WebErrorView;
import com.dalsanor.vitalitytoday.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment used to enable user authentication inside the application.
 */
public class LauncherJHWebViewAuthenticationFragment extends TitledFragment {

	public static final String TAG = LauncherJHWebViewAuthenticationFragment.class.getCanonicalName();

	/**
	 * Argument keys shared by newInstance and onCreate; changing one on only one side silently
	 * drops that value, since onCreate checks containsKey first.
	 */
	private static final String PARAM_USERNAME = "param_username";
	private static final String PARAM_PASSWORD = "param_password";
	private static final String PARAM_JWT = "param_jwt";
	private static final String PARAM_STATE = "param_state";

	/**
	 * newInstance stores the ordinal and onCreate indexes values() with it, so reordering these
	 * constants changes which page an existing argument bundle opens.
	 */
	public enum State {LOGIN, CHANGE_PASSWORD, MFA}

	/**
	 * Default used when the arguments carry no state key, which opens the login page.
	 */
	public State state = State.LOGIN;

	/**
	 * Kept after the page loads because requestProfile sends the username and password again,
	 * together with the web-flow token.
	 */
	public String username;
	public String password;
	public String jwt;

	public WebView webView;
	public ProgressBar progressBar;
	/**
	 * Set in onAttach only when the host context implements the interface; each use below checks
	 * it for null, so results are dropped when it is absent.
	 */
	public LauncherLoginListener listener;
	public WebErrorView errorView;
	/**
	 * Replaced on every requestProfile call.
	 */
	public Request<ProfileDto> profileRequest;

	/**
	 * Bridge from AuthWebViewClient back to this fragment; each callback is gated on
	 * isFragmentAddedAndViewAvailable, so WebView events that arrive while that check returns
	 * false change nothing.
	 */
	public final LoginView webViewListener = new LoginView() {

		@Override
		public void showProgress() {
			if (canShowProgress(LauncherJHWebViewAuthenticationFragment.this)) {
				LauncherJHWebViewAuthenticationFragment.this.showProgress();
			}
		}

		@Override
		public void hideProgress() {
			if (canHideProgress(LauncherJHWebViewAuthenticationFragment.this)) {
				hideProgressSafely(LauncherJHWebViewAuthenticationFragment.this);
			}
		}

		// Reached on a finishing redirect or on a callback URL without a token; it hides progress
		// and then hands control to the listener's onRegisterClicked.
		@Override
		public void dismissProgress() {
			if (canHandleSuccess(LauncherJHWebViewAuthenticationFragment.this)) {
				hideProgressSafely(LauncherJHWebViewAuthenticationFragment.this);
				if (LauncherJHWebViewAuthenticationFragment.this.listener != null) {
					LauncherJHWebViewAuthenticationFragment.this.listener.onRegisterClicked();
				}
			}
		}

		// Replaces the WebView with the error view and shows the received WebView or SSL error
		// code wrapped in a WebKitError.
		@Override
		public void onError(int errorCode) {
			if (canShowError(LauncherJHWebViewAuthenticationFragment.this)) {
				getErrorView(LauncherJHWebViewAuthenticationFragment.this).setVisibility(View.VISIBLE);
				getWebView(LauncherJHWebViewAuthenticationFragment.this).setVisibility(View.GONE);
				getErrorView(LauncherJHWebViewAuthenticationFragment.this).setError(new WebKitError(errorCode));
			}
		}

		// Receives the token parsed from the callback URL and starts the profile request with it.
		@Override
		public void showErrorMessage(String jwt) {
			if (canProceedWithToken(LauncherJHWebViewAuthenticationFragment.this)) {
				loginWithToken(LauncherJHWebViewAuthenticationFragment.this, jwt);
			}
		}

	};

	/**
	 * Static gates and accessors used by webViewListener; every gate returns the same
	 * isFragmentAddedAndViewAvailable result.
	 */
	public static boolean canShowProgress(LauncherJHWebViewAuthenticationFragment instance) {
		return instance.isFragmentAddedAndViewAvailable();
	}

	public static boolean canHideProgress(LauncherJHWebViewAuthenticationFragment instance) {
		return instance.isFragmentAddedAndViewAvailable();
	}

	public static void hideProgressSafely(LauncherJHWebViewAuthenticationFragment instance) {
		instance.hideProgress();
	}

	public static boolean canShowError(LauncherJHWebViewAuthenticationFragment instance) {
		return instance.isFragmentAddedAndViewAvailable();
	}

	public static WebErrorView getErrorView(LauncherJHWebViewAuthenticationFragment instance) {
		return instance.errorView;
	}

	public static WebView getWebView(LauncherJHWebViewAuthenticationFragment instance) {
		return instance.webView;
	}

	public static boolean canHandleSuccess(LauncherJHWebViewAuthenticationFragment instance) {
		return instance.isFragmentAddedAndViewAvailable();
	}

	public static boolean canProceedWithToken(LauncherJHWebViewAuthenticationFragment instance) {
		return instance.isFragmentAddedAndViewAvailable();
	}

	public static void loginWithToken(LauncherJHWebViewAuthenticationFragment instance, String jwt) {
		instance.requestProfile(jwt);
	}

	/**
	 * @return view tracking name.
	 */
	@Override
	public String getAnalyticsName() {
		return "LOGIN";
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof LauncherLoginListener) {
			listener = (LauncherLoginListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after onAttach, so getActivity() inside enableWebDebugging has an activity to read.
		enableWebDebugging();

		if (getArguments() != null) {
			if (getArguments().containsKey(PARAM_USERNAME)) {
				username = getArguments().getString(PARAM_USERNAME);
			}
			if (getArguments().containsKey(PARAM_PASSWORD)) {
				password = getArguments().getString(PARAM_PASSWORD);
			}
			if (getArguments().containsKey(PARAM_JWT)) {
				jwt = getArguments().getString(PARAM_JWT);
			}
			if (getArguments().containsKey(PARAM_STATE)) {
				// Turns the stored ordinal back into a State; an int outside the enum's range
				// would throw ArrayIndexOutOfBoundsException.
				state = State.values()[getArguments().getInt(PARAM_STATE)];
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_web_auth, container, false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final EditText dummyView = (EditText) view.findViewById(R.id.edit);
		dummyView.setFocusable(true);
		dummyView.requestFocus();

		webView = (WebView) view.findViewById(R.id.webview_authentication);
		errorView = (WebErrorView) view.findViewById(R.id.web_error_view);
		view.findViewById(R.id.container_legal_links).setVisibility(View.GONE);

		// Must follow the findViewById for webView, because it installs the client that reports
		// progress and errors before any page is loaded.
		configureWebView();
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		progressBar.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);

		// Page loads come after progressBar is assigned, because each load method calls
		// showProgress first.
		switch (state) {
			case LOGIN:
				loadLoginPage(username, password);
				break;
			case MFA:
				loadMfaPage(jwt);
				break;
			case CHANGE_PASSWORD:
				loadChangePasswordPage(username);
				break;
		}
	}

	@Override
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

    /* ================================= METHODS FOR WEBVIEW HANDLING ================================= */

	public final void clearCookies() {
		// Removes every WebView cookie before each page post, so a previous session doesn't carry
		// into the new request. API 21+ uses the asynchronous call with an empty callback, older
		// versions the synchronous one.
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {

				}
			});
		} else {
			cookieManager.removeAllCookie();
		}
	}

	/**
	 * Enables remote WebView debugging only on API 19+ and only for debuggable builds; the setting
	 * is static and applies to every WebView in the process.
	 */
	public final void enableWebDebugging() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	public final void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public final void configureWebView() {
		webView.setWebViewClient(new AuthWebViewClient(webViewListener));

		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Starts hidden; each load method makes it visible again and onError hides it.
		webView.setVisibility(View.INVISIBLE);

		final WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
	}

    /* ================================= METHODS FOR LOAD PAGES ================================= */

	public final void loadLoginPage(String username, String password) {
		showProgress();
		clearCookies();
		webView.setVisibility(View.VISIBLE);

		String url = getString(R.string.auth_eai_login_url);
		String postData = null;
		try {
			postData = getString(
					R.string.jh_web_eai_post_data,
					URLEncoder.encode(username, "UTF-8"),
					URLEncoder.encode(password, "UTF-8")
			);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webView.postUrl(url, postData.getBytes());
	}

	/**
	 * Same steps as loadLoginPage, with only the username in the post body.
	 */
	public final void loadChangePasswordPage(String username) {
		showProgress();
		clearCookies();
		webView.setVisibility(View.VISIBLE);

		String url = getString(R.string.auth_eai_change_password_url);
		String postData = null;
		try {
			postData = getString(
					R.string.jh_web_eai_change_password_post_data,
					URLEncoder.encode(username, "UTF-8")
			);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webView.postUrl(url, postData.getBytes());
	}

	/**
	 * Unlike the other two loaders, the jwt is inserted into the post template as is, without URL
	 * encoding.
	 */
	public final void loadMfaPage(String jwt) {
		showProgress();
		clearCookies();
		webView.setVisibility(View.VISIBLE);

		String url = getString(R.string.auth_mfa_url);
		String postData = getString(
				R.string.jh_web_mfa_post_data,
				jwt
		);
		webView.postUrl(url, postData.getBytes());
	}

    /* ================================= CLASSES ================================= */

	public static class AuthWebViewClient extends SslIgnoringWebViewClient {

		public final LoginView listener;

		public AuthWebViewClient(LoginView listener) {
			this.listener = listener;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Every finished page hides progress, paired with the showProgress in onPageStarted.
			listener.hideProgress();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Progress is shown before the redirect check, so on a finishing redirect
			// dismissProgress is what hides it.
			listener.showProgress();
			// Redirect means the web flow is done and the screen should close
			if (url.contains("redirectVitality.action") ||
					url.contains("setResponseHeadersForMobile.action")) {
				listener.dismissProgress();
			}
		}

		/**
		 * On API 23+ only main-frame failures reach onError; failed subresources such as images
		 * leave the page as it is.
		 */
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			if (request.isForMainFrame()) {
				listener.onError(error.getErrorCode());
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancels the load instead of proceeding, then reports the SslError primary code
			// through the same error path as load failures.
			handler.cancel();
			listener.onError(error.getPrimaryError());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("redirectVitality.action") ||
					url.contains("setResponseHeadersForMobile.action")) {
				listener.dismissProgress();
			} else if (url.startsWith("jhvitality://callback")) {
				Uri uri = Uri.parse(url);
				final String query = uri.getQuery();
				final Map<String, String> queryParsed = parseQuery(query);
				if (queryParsed != null && queryParsed.containsKey("token")) {
					final String token = queryParsed.get("token");
					listener.showErrorMessage(token);
				} else {
					listener.dismissProgress();
				}

			} else {
				view.loadUrl(url);
			}
			return true;
		}

		/**
		 * Older-API error callback; unlike the overload above, it does not check isForMainFrame
		 * before reporting.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			listener.onError(errorCode);
		}

		/**
		 * Splits on "&" and then on "=", with limit -1 so that "token=" keeps an empty value. For
		 * "token=abc&flag" the map is {token=abc, flag=""}, and for "a=b=c" only "b" is kept. A
		 * repeated key keeps its last value, and a null query returns null, which the caller
		 * treats like a missing token.
		 */
		public final Map<String, String> parseQuery(String query) {
			if (query == null) {
				return null;
			}
			final String[] keyValuePairs = query.split("&");
			final Map<String, String> map = new HashMap<>();
			for (final String keyValue : keyValuePairs) {
				final String[] parts = keyValue.split("=", -1);
				map.put(parts[0], parts.length > 1 ? parts[1] : "");
			}
			return map;
		}
	}

    /* ================================= PUBLIC METHODS ================================= */

	/**
	 * Construct new fragment instance with params enabling handling.
	 *
	 * @param username web approach username.
	 * @param password web approach password.
	 * @return new {@link LauncherJHWebViewAuthenticationFragment} instance.
	 */
	public static LauncherJHWebViewAuthenticationFragment newInstance(
			final String username,
			final String password,
			final String jwt,
			final State state
	) {
		final Bundle args = new Bundle();
		args.putString(PARAM_USERNAME, username);
		args.putString(PARAM_PASSWORD, password);
		args.putString(PARAM_JWT, jwt);
		// state must be non-null, since its ordinal is read here; null strings are stored as they
		// are.
		args.putInt(PARAM_STATE, state.ordinal());
		final LauncherJHWebViewAuthenticationFragment fragment = new LauncherJHWebViewAuthenticationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Request profile.
	 *
	 * @param jwt token returned by the web flow.
	 */
	public final void requestProfile(String jwt) {
		// Sends the stored username and password with the web-flow token and collected RSA data.
		// The ProfileDto or the error is forwarded to the listener only when one is set.
		final RsaCollectionDto rsaDataDto = RsaCollector.collectRsaData(getActivity(), 1);
		profileRequest = AuthRequests.jhMfaChallengeValidate(getActivity(), username, password, jwt, rsaDataDto);
		SecureRequestManager.getInstance().enqueue(profileRequest, new UiErrorHandler() {
			@Override
			public boolean isUiBinded() {
				return true;
			}

			@Override
			public boolean interceptError(TaggedVolleyError error) {
				if (LauncherJHWebViewAuthenticationFragment.this.listener != null) {
					LauncherJHWebViewAuthenticationFragment.this.listener.onError(error);
				}
				return true;
			}

			@Override
			public boolean handleError(TaggedVolleyError error) {
				return false;
			}
		}, new ResponseHandler<ProfileDto>() {
			@Override
			public boolean handleResponse(ProfileDto response, String fromCache) {
				if (LauncherJHWebViewAuthenticationFragment.this.listener != null) {
					LauncherJHWebViewAuthenticationFragment.this.listener.onProfileReceived(response, true);
				}
				return false;
			}
		}, getActivity());
	}
}
