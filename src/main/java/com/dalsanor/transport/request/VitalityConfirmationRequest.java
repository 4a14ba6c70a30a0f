package com.dalsanor.transport.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import app.network.ResponseListener;
import app.net.request.BaseRequest;

import com.dalsanor.dto.OutputDto;

/**
 * Request whose successful response only confirms the call; the output is not parsed.
 */

public class VitalityConfirmationRequest extends VitalityRequest<Boolean> {

    /**
     * Creates a request with the specified details.
     *
     * @param requestConfig The configuration for this request. Never null.
     * @param errorListener ErrorListener to notify in case of an error. Never null.
     * @param resultHandler ResultListener to notify when there is a response for this request. Never null.
     */
    public VitalityConfirmationRequest(BaseRequest requestConfig, Response.ErrorListener errorListener,
                                       ResponseListener<Boolean> resultHandler) {
        super(requestConfig, Boolean.class, errorListener, resultHandler);
    }

    /**
     * Reached only when the envelope status is 1, after VitalityRequest has done its session
     * handling. The output is ignored and the result is always TRUE. Failures arrive as errors,
     * never as FALSE.
     */
    @Override
    public Response<Boolean> getSuccessResponse(NetworkResponse response, OutputDto outputDto) {
        return Response.success(Boolean.TRUE, HttpHeaderParser.parseCacheHeaders(response));
    }
}
