/*
 * Builds the login, logout, terms and password requests, mostly for the LOGIN host. loginForFlavor
 * picks a login call from the build flavor and, for VT, from the stored identity provider. The
 * form-style methods add parameters to a BasicRequest, while the JH methods send a
 * JHLoginRequestDto as a JSON body with the stored RSA session attached. Every request builder
 * applies the default headers and wraps the base request in a VitalityRequest or
 * VitalityConfirmationRequest backed by the SecureRequestManager singleton. It then runs
 * configureRequest before returning.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.dalsanor.dto.authentication.AuthConfigDto;
import com.dalsanor.dto.authentication.JHLoginRequestDto;
import com.dalsanor.dto.authentication.MfaStatusDto;
import com.dalsanor.dto.authentication.RsaSessionDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.ProfileWrapperDto;
import com.dalsanor.dto.thirdparty.RsaCollectionDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.request.VitalityConfirmationRequest;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import app.network.tls.SecureRequestManager;
import app.preferences.ApplicationPreferences;
import app.common.HashUtils;
import app.net.request.BaseRequest;
import app.net.request.BasicRequest;
import app.net.request.CachedJsonRequest;
import app.net.request.GetRequest;

public class AuthRequests extends ApiRequestHelper {

    /**
     * Chooses the login by flavor. VT goes to oktaLogin when the stored identity provider is OKTA
     * and to manualLogin otherwise; JHV uses jhLogin with the RSA collection; MANULIFE uses
     * authorizationCodeLogin. Any other flavor matches no case and the method returns null, so
     * callers must check. On the Okta path the authorizationCode argument is sent as the id token.
     */
    public static Request loginForFlavor(
            Context context,
            String login,
            String password,
            String encryptedPassword,
            String authorizationCode,
            RsaCollectionDto rsaCollectionDto) {

        Request request = null;

        switch (Flavor.currentFlavor()) {
            case VT:
                request =
                        ApplicationPreferences.getAuthIdentityProvider() ==
                                AuthConfigDto.IdentityProvider.OKTA
                                ? oktaLogin(context,  authorizationCode, encryptedPassword)
                                : manualLogin(context, login, password, encryptedPassword, authorizationCode);
                break;

            case JHV:
                request = jhLogin(context, login, password, encryptedPassword, rsaCollectionDto);
                break;

            case MANULIFE:
                request = authorizationCodeLogin(context, encryptedPassword, authorizationCode);
                break;
        }

        return request;
    }

    /**
     * Fetches the auth configuration with a GET and sets no host, unlike the login requests in
     * this class.
     */
    public static Request<AuthConfigDto> authConfig(Context context) {
        GetRequest baseRequest = new GetRequest(context, context.getString(R.string.url_path_auth_config));
        baseRequest.setTag("AUTH_CONFIG");
        applyDefaultHeaders(baseRequest, context);

        final Request request = new VitalityRequest<AuthConfigDto>(
                baseRequest, AuthConfigDto.class, SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Sends the given token under the auth_token parameter and maps the reply into ProfileDto.
     */
    public static Request<ProfileDto> simulateAuth(Context context, String authToken) {
        BaseRequest baseRequest = new BasicRequest(context, context.getString(R.string.url_path_simulate_auth));
        baseRequest.setHost("LOGIN");
        baseRequest.setTag("SIMULATE_AUTH");
        baseRequest.addParam("auth_token", authToken);

        applyDefaultHeaders(baseRequest, context);
        final Request request = new VitalityRequest<>(baseRequest,
                ProfileDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Each credential parameter is added only when its argument is non-null, and public_key only
     * when non-empty. The URL carries the MANUAL auth mode query from manualAuthQuery.
     */
    public static VitalityRequest<ProfileDto> manualLogin(
            Context context,
            String login,
            String password,
            String encryptedPassword,
            String jsServiceResposne) {

        String url = context.getString(R.string.url_path_authenticate)
                + manualAuthQuery();
        BaseRequest baseRequest = new BasicRequest(context, url);
        baseRequest.setHost("LOGIN");
        baseRequest.setTag("LOGIN");
        applyDefaultHeaders(baseRequest, context);

        if (login != null) {
            baseRequest.addParam("username", login);
        }
        if (password != null) {
            baseRequest.addParam("password", password);
        }
        // The hash is added only when both login and password are present. It reads
        // Vitality-Local-Time, Vitality-Device-Id and Vitality-App-Version from the headers
        // already on the request, so whatever sets those headers must run before this step.
        if (login != null && password != null) {
            baseRequest.addParam("hash", HashUtils.computeRequestHash(
                    login,
                    password,
                    baseRequest.getHeaders().get("Vitality-Local-Time"),
                    baseRequest.getHeaders().get("Vitality-Device-Id"),
                    baseRequest.getHeaders().get("Vitality-App-Version")));
        }
        if (jsServiceResposne != null) {
            baseRequest.addParam("js_service_response", jsServiceResposne);
        }

        // The device id header is set again after the hash was computed from the header value
        // present at that moment.
        baseRequest.addHeader("Vitality-Device-Id", getDeviceId());

        // TextUtils.isEmpty treats null and the empty string alike, so either one skips the
        // public_key parameter.
        if (!TextUtils.isEmpty(encryptedPassword)) {
            baseRequest.addParam("public_key", encryptedPassword);
        }

        final VitalityRequest request = new VitalityRequest<>(baseRequest,
                ProfileDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Unlike the other logins, the reply is mapped into ProfileWrapperDto. The device id header is
     * added before applyDefaultHeaders here, the reverse of the order in manualLogin.
     */
    public static VitalityRequest oktaLogin(
            Context context,
            String idToken,
            String encryptedPassword) {
        final String url = context.getString(R.string.url_path_auth_okta);
        BaseRequest baseRequest = new BasicRequest(context, url);
        baseRequest.setHost("LOGIN");
        baseRequest.setTag("LOGIN");
        baseRequest.addHeader("Vitality-Device-Id", getDeviceId());
        applyDefaultHeaders(baseRequest, context);
        if (idToken != null) {
            baseRequest.addParam("token", idToken);
        }
        if (!TextUtils.isEmpty(encryptedPassword)) {
            baseRequest.addParam("public_key", encryptedPassword);
        }

        final VitalityRequest request = new VitalityRequest<>(baseRequest,
                ProfileWrapperDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Reads the three RSA values stored in ApplicationPreferences. It returns a DTO when at least
     * one value is non-empty and null when all three are null or empty. Example: with only a
     * session id stored, the DTO holds that id and the other two values exactly as stored.
     */
    public static RsaSessionDto currentRsaSession() {
        String cachedToken = ApplicationPreferences.rsaDeviceTokenCookie.get();
        String sessionId = ApplicationPreferences.rsaSessionId.get();
        String eventId = ApplicationPreferences.rsaEventId.get();

        RsaSessionDto rsaSessionDto = null;
        if (!TextUtils.isEmpty(cachedToken)
                || !TextUtils.isEmpty(sessionId)
                || !TextUtils.isEmpty(eventId)) {
            rsaSessionDto = new RsaSessionDto(cachedToken, sessionId, eventId);
        }
        return rsaSessionDto;
    }

    /**
     * Sends a JSON body instead of form parameters. The body is a JHLoginRequestDto with the
     * credentials, the RSA collection, the current RSA session (null when none is stored) and the
     * encrypted password as public key. rsaCollectionDto must be non-null because toString is
     * called on it. The authenticate path is used without manualAuthQuery.
     */
    public static VitalityRequest jhLogin(
            Context context,
            String login,
            String password,
            String encryptedPassword,
            RsaCollectionDto rsaCollectionDto) {
        JHLoginRequestDto jhLoginRequestDto =
                new JHLoginRequestDto(login, password, rsaCollectionDto, currentRsaSession());
        jhLoginRequestDto.setPublicKey(encryptedPassword);

        String rsaCollectionDescription = "AuthRequestFactory JHLoginRequestDto: " + rsaCollectionDto.toString();

        BaseRequest baseRequest =
                new CachedJsonRequest(context, context.getString(R.string.url_path_authenticate), jhLoginRequestDto);
        String requestJsonDescription = "AuthRequestFactory JHLoginRequestDto to json: " + gson.toJson(jhLoginRequestDto);
        // The body is serialized with the gson field inherited from the superclass.
        baseRequest.setGson(gson);
        baseRequest.setHost("LOGIN");
        baseRequest.setTag("LOGIN");

        applyDefaultHeaders(baseRequest, context);
        final VitalityRequest request = new VitalityRequest<>(baseRequest,
                ProfileDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Builds the same JHLoginRequestDto as jhLogin but attaches the MFA value as an MfaStatusDto
     * instead of a public key. It posts to the JH MFA challenge path under its own tag.
     * rsaCollectionDto must be non-null here too.
     */
    public static VitalityRequest jhMfaChallengeValidate(
        Context context,
        String login,
        String password,
        String mfaValue,
        RsaCollectionDto rsaCollectionDto) {
        String credentialsDescription = "newJHVIsamMfaChallengeValidate: "
                + "login: " + login + "; "
                + "password: " + password;
        JHLoginRequestDto jhLoginRequestDto;
        jhLoginRequestDto =
                new JHLoginRequestDto(login, password, rsaCollectionDto, currentRsaSession());
        jhLoginRequestDto.setMfaStatus(mfaStatus(mfaValue));

        String rsaCollectionDescription = "AuthRequestFactory JHLoginRequestDto: " + rsaCollectionDto.toString();

       BaseRequest baseRequest = new CachedJsonRequest(context, context.getString(R.string.jh_mfa_challenge_url), jhLoginRequestDto);
        baseRequest.setGson(gson);
        String requestJsonDescription = "AuthRequestFactory JHLoginRequestDto to json: " + gson.toJson(jhLoginRequestDto);
        baseRequest.setHost("LOGIN");
        baseRequest.setTag("ISAM_MFA_CHALLENGE_VALIDATE");

        applyDefaultHeaders(baseRequest, context);
        final VitalityRequest request = new VitalityRequest<>(baseRequest, ProfileDto.class, SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    public static MfaStatusDto mfaStatus(String status) {
        return new MfaStatusDto(status);
    }

    /**
     * The only request in this class marked non-cacheable. VitalityConfirmationRequest takes no
     * response class, unlike the VitalityRequest wrappers.
     */
    public static VitalityConfirmationRequest logout(Context context) {
        BaseRequest baseRequest = new BasicRequest(context, context.getString(R.string.url_path_logout));
        applyDefaultHeaders(baseRequest, context);
        baseRequest.setCacheable(false);
        baseRequest.setHost("LOGIN");
        baseRequest.setTag("LOGOUT");

        final VitalityConfirmationRequest request = new VitalityConfirmationRequest(
                baseRequest,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Adds no parameters of its own; only the default headers go with it to the by-uapp-id
     * authenticate path.
     */
    public static Request<ProfileDto> rememberMeLogin(Context context) {
        BaseRequest baseRequest = new BasicRequest(context, context.getString(R.string.url_path_authenticate_by_uapp_id));
        baseRequest.setHost("LOGIN");
        baseRequest.setTag("REMEMBER_ME_LOGIN");
        applyDefaultHeaders(baseRequest, context);

        final Request request = new VitalityRequest<>(baseRequest,
                ProfileDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Uses the same URL as manualLogin, including the MANUAL auth mode query. It sends
     * authorization_code when non-null and public_key when non-empty, instead of username and
     * password.
     */
    public static VitalityRequest<ProfileDto> authorizationCodeLogin(
            Context context,
            String publicKey,
            String authorizationCode) {
        BaseRequest baseRequest = new BasicRequest(
                context,
                context.getString(R.string.url_path_authenticate) + manualAuthQuery());
        baseRequest.setHost("LOGIN");
        baseRequest.setTag("LOGIN");
        applyDefaultHeaders(baseRequest, context);

        if (authorizationCode != null) {
            baseRequest.addParam("authorization_code", authorizationCode);
        }

        if (!TextUtils.isEmpty(publicKey)) {
            baseRequest.addParam("public_key", publicKey);
        }

        final VitalityRequest request = new VitalityRequest<>(baseRequest,
                ProfileDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Always sends id=TERMS_AND_CONDITIONS. The public key and the Vitality-Uapp_Id header are
     * added together, and only when publicKey is non-empty; uappId itself is not checked.
     */
    public static Request<ProfileDto> acceptTerms(Context context, String publicKey, String uappId) {
        BaseRequest baseRequest = new BasicRequest(context, context.getString(R.string.url_path_agree_term_and_conditions));
        applyDefaultHeaders(baseRequest, context);
        baseRequest.setHost("USER_REGISTRATION");
        baseRequest.setTag("ACCEPT_TERMS_AND_CONDITIONS");
        baseRequest.addParam("id", "TERMS_AND_CONDITIONS");

        if (!TextUtils.isEmpty(publicKey)) {
            baseRequest.addParam("public_key", publicKey);
            baseRequest.addHeader("Vitality-Uapp_Id", uappId);
        }

        final Request request = new VitalityRequest<>(baseRequest,
                ProfileDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Old and new passwords are added with no null checks, unlike the login parameters. The public
     * key and the Vitality-Uapp_Id header follow the same rule as in acceptTerms.
     */
    public static Request<ProfileDto> updatePassword(Context context,
                                                     String oldPassword,
                                                     String newPassword,
                                                     String publicKey,
                                                     String uappId) {
        BaseRequest baseRequest = new BasicRequest(context, context.getString(R.string.url_path_update_password));
        applyDefaultHeaders(baseRequest, context);
        baseRequest.setHost("USER_PROFILE");
        baseRequest.setTag("UPDATE_PASSWORD");
        baseRequest.addParam("old_password", oldPassword);
        baseRequest.addParam("new_password", newPassword);

        if (!TextUtils.isEmpty(publicKey)) {
            baseRequest.addParam("public_key", publicKey);
            baseRequest.addHeader("Vitality-Uapp_Id", uappId);
        }

        final Request request = new VitalityRequest<>(baseRequest,
                ProfileDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * The query suffix that manualLogin and authorizationCodeLogin append to the authenticate
     * path, giving the path followed by ?authMode=MANUAL.
     */
    public static String manualAuthQuery() {
        return "?authMode=MANUAL";
    }

}
