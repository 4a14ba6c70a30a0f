/*
 * Shared static helpers for request builders: a Gson instance, the device id, base URL choice, the
 * common header set and the transport settings for finished requests. Builders call
 * applyDefaultHeaders or applyPlacesUrl on the BaseRequest, wrap it in a typed request, then pass
 * the wrapper to configureRequest. The header set reads the session profile, application
 * preferences and remember-me storage at call time, so it reflects the state when each request is
 * built.
 */
package app.api.request;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.common.ProfileSession;
import app.navigation.DateFormatter;
import app.navigation.LocaleManager;
import app.net.request.BaseRequest;
import app.preferences.ApplicationPreferences;
import app.rememberme.RememberMeManager;
import app.rememberme.RememberMeToken;
import app.util.StringChecks;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import java.util.Date;

/**
 * Base for API request builders: sets base URLs, common headers and the retry policy.
 */
public abstract class ApiRequestHelper extends RequestConfig {

    public static Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.ss'T'Z")
            .create();

    public static String getDeviceId() {
        // Queried from InstanceID with the application context on every call.
        return InstanceID.getInstance(Application.getAppContext()).getId();
    }

    public static void applyPlacesUrl(BaseRequest request, Context context) {
        request.setBaseUrl(context.getString(R.string.base_url_places_api));
    }

    public static void applyDefaultHeaders(BaseRequest request, Context context) {
        // Besides adding headers, this also sets the base URL from the flavor.
        request.setBaseUrl(Flavor.getBaseUrl(context));
        request.addHeader("Vitality-Client", context.getString(R.string.app_code));
        request.addHeader("Vitality-Mobile-Platform", "ANDROID");
        request.addHeader("Vitality-Language", LocaleManager.getInstance().getLocaleCode());
        request.addHeader("Vitality-App-Version", context.getString(R.string.version_name));
        request.addHeader("Vitality-App-State", ApplicationPreferences.appStatus.get());

        // add token
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // The profile token takes precedence. The temporary token is sent only when there is no
        // profile and the token is non-empty; with neither, no token header is added.
        if (profile != null) {
            request.addHeader("Vitality-Token", profile.getToken());
        } else if (!TextUtils.isEmpty(ApplicationPreferences.temporaryToken.get())) {
            request.addHeader("Vitality-Token", ApplicationPreferences.temporaryToken.get());
        }

        // The remember-me key and encrypted secret are loaded into a fresh token object and sent
        // as two headers, but only while the feature is enabled.
        if (RememberMeManager.isRememberMeEnabled(context)) {
            RememberMeToken rememberMeToken = new RememberMeToken();
            RememberMeManager.loadRememberMeToken(context, rememberMeToken);
            request.addHeader("Vitality-Uapp_Id", rememberMeToken.key);
            request.addHeader("Vitality-App-Signature", rememberMeToken.encryptedSecret);
        }

        request.addHeader("Vitality-Device-Id", getDeviceId());
        request.addHeader("Vitality-Local-Time", DateFormatter.formatIso8601(new Date()));

        String platformVersion = Build.VERSION.RELEASE;
        // An empty release string is sent as 0, so this header always has a value.
        request.addHeader("Vitality-Platform-Version", StringChecks.isEmpty(platformVersion) ? "0" : platformVersion);

    }

    public static void configureRequest(Request request){
        if (request instanceof VitalityRequest){
            VitalityRequest vitalityRequest = (VitalityRequest)request;
            // use the pinned certificate only when the request goes to the app's own base host
            Uri baseUri = Uri.parse(request.getUrl());
            Uri pinnedUri = Uri.parse(Flavor.getBaseUrl(Application.getAppContext()));
            vitalityRequest.setUsingPinnedCertificate(baseUri.getHost().equalsIgnoreCase(pinnedUri.getHost()));
            // Each VitalityRequest gets timeoutSeconds converted to milliseconds, one retry and
            // the default backoff; for example, 30 seconds would give 30000 ms. Other Request
            // types pass through unchanged.
            vitalityRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutSeconds * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }
}
