package com.dalsanor.transport.request;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.network.ConfiguredRequest;
import app.network.ResponseListener;
import app.net.request.BaseRequest;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dalsanor.transport.error.ServerDefinedError;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * This class will be used when requesting from the Server as it extends
 * Volley's base REquest class.
 */

public class GoogleAPIRequest<T> extends ConfiguredRequest<T> implements Serializable {

    /**
     * Logging tag man!
     */
    public static final String TAG = GoogleAPIRequest.class.getSimpleName();
    public static final String SERVER_COMMUNICATION_ERROR_MESSAGE = "%1$s ErrorCode:%2$s  ErrorMessage:%3$s  TechnicalReason:%4$s";
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.ss'T'Z";
    /**
     * Field names map to lower_case_with_underscores JSON keys, so a field named startDate reads
     * the key "start_date". A Gson from the request config replaces this default in both
     * constructors.
     */
    public Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).setDateFormat(DEFAULT_DATE_FORMAT).create();

    /**
     * True while an error body is being reparsed, so the listener is not given its content.
     */
    private transient boolean mReparsingError;


    /**
     * Creates a request with the specified details.
     *
     * @param requestConfig The configuration for this request. Never null.
     * @param clazz         The type to which to marshall the result.
     * @param errorListener ErrorListener to notify in case of an error. Never null.
     * @param resultHandler ResultListener to notify when there is a response for this request. Never null.
     */
    public GoogleAPIRequest(BaseRequest requestConfig, Class<T> clazz, Response.ErrorListener errorListener,
                            ResponseListener<T> resultHandler) {
        super(requestConfig, clazz, errorListener, resultHandler);
        this.mUsingPinnedCertificate = false;


        requestConfig.toString();

        // The attempt event is sent only when both the analytics action and category are set.
        // Every analytics call in this class uses the same check.
        if (mRequestConfig.getAnalyticsAction() != null && mRequestConfig.getAnalyticsCategory() != null) {
            AnalyticsDispatcher.getInstance().trackEvent(
                    AnalyticsEvents.getInstance().createAttemptEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction()));
        }

        // This runs after super, so the configured Gson is used for all later parsing instead of
        // the field default.
        if(mRequestConfig.getGson() != null) {
            mGson = mRequestConfig.getGson();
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
    public GoogleAPIRequest(BaseRequest requestConfig, Type type, Response.ErrorListener errorListener,
                            ResponseListener<T> resultHandler) {
        super(requestConfig, type, errorListener, resultHandler);

        if (mRequestConfig.getAnalyticsAction() != null && mRequestConfig.getAnalyticsCategory() != null) {
            AnalyticsDispatcher.getInstance().trackEvent(
                    AnalyticsEvents.getInstance().createAttemptEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction()));
        }

        if(mRequestConfig.getGson() != null) {
            mGson = mRequestConfig.getGson();
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener is notified before any analytics event is sent.
        super.deliverError(error);
        if (mRequestConfig.getAnalyticsAction() != null && mRequestConfig.getAnalyticsCategory() != null) {
            // Server rejections report their code, message and technical reason. Timeouts report
            // the elapsed network time and other network errors report 0 ms, both as no-internet
            // events.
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
                // Any other error becomes a failed event with the HTTP status, or -1 when no
                // response was received.
                AnalyticsDispatcher.getInstance().trackEvent(
                        AnalyticsEvents.getInstance().createFailedEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction(), error.getMessage(),
                                        error.networkResponse != null ? error.networkResponse.statusCode : -1));
            }
        }
    }

    /**
     * The whole body is mapped to the result type, with no status envelope as in VitalityRequest.
     * A null mClazz selects the generic type given to the Type constructor.
     */
    public Response<T> getSuccessResponse(NetworkResponse response, JsonObject rawJson) {
        if (mClazz != null) {
            T result = mGson.fromJson(rawJson, mClazz);
            if (!mReparsingError) {
                mListener.onCacheHit(result, mRequestConfig.getCacheKey());
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));

        } else {
            T result = mGson.fromJson(rawJson, mGenericListType);
            if (!mReparsingError) {
                mListener.onCacheHit(result, mRequestConfig.getCacheKey());
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        // Only an error with a body is reparsed. The reparsed error replaces the original only
        // when it is a ServerDefinedError.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            VolleyError error;
            mReparsingError = true;
            try {
                error = parseNetworkResponse(volleyError.networkResponse).error;
            } finally {
                mReparsingError = false;
            }
            if (error != null && error instanceof ServerDefinedError) {
                return error;
            }


        }

        return super.parseNetworkError(volleyError);
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            // Every Java platform supports UTF-8, so the UnsupportedEncodingException catch below
            // exists only to satisfy the checked exception.
            String jsonString = new String(response.data, "UTF-8");

            JsonParser parser = new JsonParser();
            JsonElement parsed = parser.parse(jsonString);
            // An empty body parses to JsonNull, which is reported as a parse error.
            if (parsed.isJsonNull()) {
                return Response.error(new ParseError(response));
            }
            // A top-level array or primitive makes getAsJsonObject throw IllegalStateException,
            // which neither catch handles.
            JsonObject json = parsed.getAsJsonObject();

            return getSuccessResponse(response, json);

        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.getMessage();
            return Response.error(new ParseError(e));
        }
    }
}
