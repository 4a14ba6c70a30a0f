/*
 * Sends requests whose JSON body is an envelope read into OutputDto, and turns that envelope into
 * a typed result or a ServerDefinedError. parseNetworkResponse decodes the body, handles the
 * profile, session token and RSA values when the config asks for session handling, then branches
 * on status. A status of 1 goes to getSuccessResponse, which maps the output to mClazz or to the
 * generic type and notifies the listener. Any other status becomes a ServerDefinedError.
 * parseNetworkError runs error bodies through the same parser so server-defined errors reach
 * deliverError, which records an analytics event chosen by the error class.
 */
package com.dalsanor.transport.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.common.ProfileSession;
import app.data.dao.UserLoginStore;
import app.health.sync.HealthDataSyncHelper;
import app.network.ConfiguredRequest;
import app.network.ResponseListener;
import app.net.request.BaseRequest;
import app.preferences.ApplicationPreferences;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalsanor.Application;
import com.dalsanor.dto.OutputDto;
import com.dalsanor.dto.SessionDto;
import com.dalsanor.dto.authentication.RsaSessionDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.ProfileWrapperDto;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.ServerMaintenanceError;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

/**
 * Generic request for the Network.
 * <p/>
 * Requests will be done more than often as Http requests.
 * <br/>
 * <br/>
 * <p>
 * This class will be used when requesting from the Server as it extends
 * Volley's base REquest class.
 */
public class VitalityRequest<T> extends ConfiguredRequest<T> implements Serializable {

    /**
     * Positional arguments are the URL, error code, error message and technical reason, in that
     * order.
     */
    public static final String SERVER_COMMUNICATION_ERROR_MESSAGE = "%1$s ErrorCode:%2$s  ErrorMessage:%3$s  TechnicalReason:%4$s";
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.ss'T'Z";
    /**
     * Maps snake_case JSON names to camelCase fields. Field initializers run right after super()
     * returns, so the constructors can still replace this with the config's Gson.
     */
    public Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).setDateFormat(DEFAULT_DATE_FORMAT).create();

    /**
     * Creates a request with the specified details.
     *
     * @param requestConfig The configuration for this request. Never null.
     * @param clazz         The type to which to marshall the result.
     * @param errorListener ErrorListener to notify in case of an error. Never null.
     * @param resultHandler ResultListener to notify when there is a response for this request. Never null.
     */
    public VitalityRequest(BaseRequest requestConfig, Class<T> clazz, Response.ErrorListener errorListener,
                           ResponseListener<T> resultHandler) {
        super(requestConfig, clazz, errorListener, resultHandler);

        requestConfig.toString();

        // This guard on both category and action appears before every analytics call here, so a
        // config missing either one sends no events.
        if (mRequestConfig.getAnalyticsAction() != null && mRequestConfig.getAnalyticsCategory() != null) {
            AnalyticsDispatcher.getInstance().trackEvent(
                    AnalyticsEvents.getInstance().createAttemptEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction()));
        }

        // A Gson from the config replaces the default for every later parse, including the
        // envelope in parseNetworkResponse.
        if(mRequestConfig.getGson() != null) {
            mGson = mRequestConfig.getGson();
        }
    }

    /**
     * Stores the profile of a successful profile response in the session.
     */
    public final void saveProfile(OutputDto outputWrapper) {
        // Acts only for requests whose target class is ProfileDto or ProfileWrapperDto, and only
        // for a status of 1. It runs before the status branch in parseNetworkResponse, so it
        // checks the status itself.
        if (ProfileDto.class.equals(mClazz) || ProfileWrapperDto.class.equals(mClazz)) {
            if (outputWrapper != null && outputWrapper.getStatus() == 1) {
                // Turns background operations on; parseNetworkResponse turns them off for certain
                // error codes.
                ApplicationPreferences.backgroundOperationsEnabled.set(true);
                ProfileDto dto = null;
                if (ProfileDto.class.equals(mClazz)) {
                    dto = mGson.fromJson(outputWrapper.getOutput(), ProfileDto.class);
                } else {
                    // The wrapper form carries the profile one level down, so it is parsed as the
                    // wrapper and then unwrapped.
                    dto = mGson.fromJson(outputWrapper.getOutput(), ProfileWrapperDto.class).getProfileDto();
                }
                ProfileSession.getInstance().setProfile(dto);

                // The profile's entity number is used as the user id for both the login store and
                // analytics.
                UserLoginStore.getInstance().setCurrentUser(Application.getAppContext(), dto.getEntityNo(), true);
                AnalyticsDispatcher.getInstance().setUserId(String.valueOf(dto.getEntityNo()));
                AnalyticsDispatcher.getInstance().setUserProperty("gender", dto.getGender().name());
            }
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The base class delivers the error to the listener before any analytics event is
        // recorded.
        super.deliverError(error);

        if (mRequestConfig.getAnalyticsAction() != null && mRequestConfig.getAnalyticsCategory() != null) {
            // ServerDefinedError gives a rejected event with the server code, message and reason.
            // A timeout gives a no-internet event with the network time, NetworkError gives one
            // with 0, and anything else gives a failed event with the HTTP status, or -1 when
            // there was no response.
            if (error instanceof ServerDefinedError) {
                AnalyticsDispatcher.getInstance().trackEvent(
                        AnalyticsEvents.getInstance().createRejectedEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction(),
                                ((ServerDefinedError) error).getCode(),
                                error.getMessage(),
                                ((ServerDefinedError) error).getTechnicalReason()));
            } else if (error instanceof TimeoutError) {
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance()
                        .createNoInternetEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction(), error.getNetworkTimeMs()));

            } else if (error instanceof NetworkError) {
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance()
                        .createNoInternetEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction(), 0L));

            } else {
                AnalyticsDispatcher.getInstance().trackEvent(
                        AnalyticsEvents.getInstance().createFailedEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction(), error.getMessage(),
                                error.networkResponse != null ? error.networkResponse.statusCode : -1));
            }
        }
    }

    /**
     * Parses into mClazz when it is set, and otherwise into mGenericListType. The listener's
     * onCacheHit gets the result, keyed by the config's cache key, before the success response is
     * returned to Volley.
     */
    public Response<T> getSuccessResponse(NetworkResponse response, OutputDto outputWrapper) {
        if (mClazz != null) {
            T result = mGson.fromJson(outputWrapper.getOutput(), mClazz);
            mListener.onCacheHit(result, mRequestConfig.getCacheKey());
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));

        } else {
            T result = mGson.fromJson(outputWrapper.getOutput(), mGenericListType);
            mListener.onCacheHit(result, mRequestConfig.getCacheKey());
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null) {
            // HTTP 503 becomes a ServerMaintenanceError without the body being read, and it still
            // goes through the base class's handling.
            if (HttpURLConnection.HTTP_UNAVAILABLE == volleyError.networkResponse.statusCode) {
                return super.parseNetworkError(new ServerMaintenanceError(volleyError.networkResponse));
            }

            if (volleyError.networkResponse.data != null) {
                // The error body goes through the full parseNetworkResponse, session handling
                // included. Only a ServerDefinedError result replaces the original error; a
                // ParseError or a success result falls through to the base class.
                VolleyError error = parseNetworkResponse(volleyError.networkResponse).error;
                if (error != null && error instanceof ServerDefinedError) {
                    return error;
                }
            }
        }

        return super.parseNetworkError(volleyError);
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            // The body is always decoded as UTF-8, whatever charset the headers name.
            String jsonString = new String(response.data, "UTF-8");

            // An empty body makes Gson return null, which is reported as a parse error.
            OutputDto outputDto = mGson.fromJson(jsonString, OutputDto.class);
            // An empty body makes Gson return null, which is reported as a parse error instead of
            // causing a null dereference below.
            if (outputDto == null) {
                return Response.error(new ParseError(response));
            }

            // This runs before the status check, so session and RSA values are saved even when the
            // response carries an error status.
            if (mRequestConfig.shouldHandleSession()) {
                saveProfile(outputDto);
                saveSession(outputDto.getSession());
                saveRsaSession(outputDto.getRsaSession());
            }

            // A status of 1 means success; any other value is treated as a server-defined failure.
            if (outputDto.getStatus() == 1) {
                if (mRequestConfig.getAnalyticsAction() != null && mRequestConfig.getAnalyticsCategory() != null) {
                    AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance()
                            .createSuccessfulEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction()));
                }
                return getSuccessResponse(response, outputDto);
            } else {
                // These four codes turn background operations off; saveProfile turns them back on
                // after the next successful profile response.
                int errorCode = outputDto.getMainErrorCode();
                if (113 == errorCode ||
                        114 == errorCode ||
                        109 == errorCode ||
                        300 == errorCode) {
                    ApplicationPreferences.backgroundOperationsEnabled.set(false);
                }

                String error = String.format(SERVER_COMMUNICATION_ERROR_MESSAGE, getUrl(),
                        outputDto.getMainErrorCode(),
                        outputDto.getRawErrorMessage(),
                        outputDto.getRawTechnicalReason());

                // deliverError reads the code, message and technical reason back from this error
                // for the rejected analytics event.
                return Response.error(new ServerDefinedError(
                        outputDto.getMainErrorCode(),
                        outputDto.getMainErrorTitle(),
                        outputDto.getRawErrorMessage(),
                        outputDto.getRawTechnicalReason()));
            }
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            // Decoding or JSON errors become a ParseError, which parseNetworkError does not treat
            // as a ServerDefinedError and so hands to the base class.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.getMessage();
            return Response.error(new ParseError(e));
        }
    }


    /**
     * Creates a request with the specified details.
     *
     * @param requestConfig The configuration for this request. Never null.
     * @param type          The type to which to marshall the result.
     * @param errorListener ErrorListener to notify in case of an error. Never null.
     * @param resultHandler ResultListener to notify when there is a response for this request. Never null.
     */
    public VitalityRequest(BaseRequest requestConfig, Type type, Response.ErrorListener errorListener,
                           ResponseListener<T> resultHandler) {
        // This overload takes a reflected Type for generic targets such as lists; the analytics
        // and Gson handling match the Class overload.
        super(requestConfig, type, errorListener, resultHandler);

        if (mRequestConfig.getAnalyticsAction() != null && mRequestConfig.getAnalyticsCategory() != null) {
            AnalyticsDispatcher.getInstance().trackEvent(
                    AnalyticsEvents.getInstance().createAttemptEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction()));
        }

        if(mRequestConfig.getGson() != null) {
            mGson = mRequestConfig.getGson();
        }
    }

    /**
     * Updates the stored token when the session timeout is newer than the profile's one,
     * otherwise keeps the received token as a temporary token.
     */
    public final void saveSession(SessionDto sessionDto) {
        // A response without a session leaves both the profile token and the temporary token
        // unchanged.
        if (sessionDto != null) {
            // The incoming token is adopted only when a profile exists and its timeout is strictly
            // greater than the stored one. For example, stored 1000 and incoming 1500 is adopted,
            // but incoming 1000 is not, and that token then goes to temporaryToken if it is
            // non-null.
            if (null != ProfileSession.getInstance().getProfile()
                    && ProfileSession.getInstance().getProfile().getTokenTimeout() < sessionDto.getTimeout()) {
                ProfileSession.getInstance().getProfile().setToken(sessionDto.getToken());
                ProfileSession.getInstance().getProfile().setTokenTimeout(sessionDto.getTimeout());
                // The sync flags are refreshed from the profile's features, and the health sync
                // starts only after the new token and timeout are stored.
                ApplicationPreferences.stepsSyncEnabled.set(ProfileSession.getInstance().getProfile().getFeatures().isGoogleFit());
                ApplicationPreferences.meditationSyncEnabled.set(ProfileSession.getInstance().getProfile().getFeatures().isMeditationMinutes());
                HealthDataSyncHelper.syncHealthData();
                // Once the profile holds the current token, any temporary token is cleared so only
                // one token stays active.
                ApplicationPreferences.temporaryToken.set(null);
            } else if (sessionDto.getToken() != null) {
                ApplicationPreferences.temporaryToken.set(sessionDto.getToken());
            }
        }
    }

    public final void saveRsaSession(RsaSessionDto rsaSessionDto) {

        if (rsaSessionDto != null) {
            // All four RSA values are overwritten together; a response without an RSA session
            // keeps the previous values.
            ApplicationPreferences.rsaDeviceTokenCookie.set(rsaSessionDto.getDeviceTokenCookie());
            ApplicationPreferences.rsaSessionId.set(rsaSessionDto.getSessionId());
            ApplicationPreferences.rsaEventId.set(rsaSessionDto.getEventId());
            ApplicationPreferences.rsaJwt.set(rsaSessionDto.getJwt());
        }
    }
}
