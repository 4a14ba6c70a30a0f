package com.dalsanor.transport.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.network.ResponseListener;
import app.net.request.BaseRequest;

import com.android.volley.ParseError;

import java.io.UnsupportedEncodingException;

/**
 * This class will be used when requesting from the Server as it extends
 * Volley's base REquest class.
 */

public class VitalityPlainStringRequest extends VitalityRequest<String> {

   public static final String TAG_CLASS_NAME = VitalityPlainStringRequest.class.getCanonicalName();

    /**
     * Creates a request with the specified details.
     *
     * @param requestConfig The configuration for this request. Never null.
     * @param errorListener ErrorListener to notify in case of an error. Never null.
     * @param resultHandler ResultListener to notify when there is a response for this request. Never null.
     */
    public VitalityPlainStringRequest(BaseRequest requestConfig, Response.ErrorListener errorListener, ResponseListener<String> resultHandler) {
        super(requestConfig, String.class, errorListener, resultHandler);
    }

    /**
     * Bypasses the JSON envelope of VitalityRequest, so there is no status check and no session
     * handling.
     */
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {

        // The success event is sent before decoding, so it is recorded even when decoding then
        // fails.
        if (mRequestConfig.getAnalyticsAction() != null && mRequestConfig.getAnalyticsCategory() != null) {
            AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance()
                    .createSuccessfulEvent(mRequestConfig.getAnalyticsCategory(), mRequestConfig.getAnalyticsAction()));
        }

        try {
            // Volley's HttpHeaderParser falls back to ISO-8859-1 when the Content-Type header
            // names no charset.
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            return Response.error(new ParseError(e));
        }

    }}
