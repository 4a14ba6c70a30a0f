/*
 * Builds a Volley request whose method, URL and payload come from a BaseRequest config. Responses
 * reach a ResponseListener along with the request's tag. Errors are wrapped in a TaggedVolleyError
 * that carries the same tag and are sent to Volley's error listener, or to a separately held
 * redelivery listener when Volley's is null.
 */
package app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsanor.transport.error.TaggedVolleyError;

import app.net.request.BaseRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Volley request that takes method, URL, body, headers, params and tag from a BaseRequest
 * config, falling back to Volley defaults where the config gives null.
 */
public abstract class ConfiguredRequest<T> extends Request<T> {

    /**
     * Defaults to true and is only stored and exposed through the accessor pair below.
     */
    public boolean mUsingPinnedCertificate = true;
    public Response.ErrorListener mRedeliveryErrorListener;
    public final ResponseListener<T> mListener;
    public final BaseRequest mRequestConfig;
    public Class<T> mClazz;
    public Type mGenericListType;

    /**
     * Stores the error listener in two places, in Volley and in mRedeliveryErrorListener, so
     * getErrorListener can still find it after the base value becomes null; mGenericListType stays
     * null here.
     */
    public ConfiguredRequest(BaseRequest mRequestConfig, Class<T> mClazz, Response.ErrorListener mRedeliveryErrorListener, ResponseListener<T> mListener) {
        super(mRequestConfig.getMethod(), mRequestConfig.getUrlWithParams(), mRedeliveryErrorListener);
        this.mRedeliveryErrorListener = mRedeliveryErrorListener;
        this.mListener = mListener;
        this.mRequestConfig = mRequestConfig;
        this.mClazz = mClazz;
    }

    /**
     * Leaves mRedeliveryErrorListener and mClazz null, so this variant has no fallback error
     * listener unless one is assigned later.
     */
    public ConfiguredRequest(BaseRequest mRequestConfig, Type mGenericListType, Response.ErrorListener errorListener, ResponseListener<T> mListener) {
        super(mRequestConfig.getMethod(), mRequestConfig.getUrlWithParams(), errorListener);
        this.mListener = mListener;
        this.mRequestConfig = mRequestConfig;
        this.mGenericListType = mGenericListType;
    }

    /**
     * After this call, getErrorListener returns only what the base Request still holds.
     */
    public void cleanRedeliveryData() {
        mRedeliveryErrorListener = null;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Wraps the error with the request tag so the listener can tell which request failed;
        // nothing is delivered when no listener is found.
        TaggedVolleyError taggedError = new TaggedVolleyError(error, (String) getTag());
        if (getErrorListener() != null) {
            getErrorListener().onErrorResponse(taggedError);
        }
    }

    @Override
    public void deliverResponse(T response) {
        mListener.onResponse(response, getTag().toString());
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = mRequestConfig.getBody();
        // When the config has no body, Volley's default builds one from getParams, which itself
        // prefers the config's params.
        return body == null ? super.getBody() : body;
    }

    @Override
    public String getBodyContentType() {
        return mRequestConfig.getContentType() != null ? mRequestConfig.getContentType() : super.getBodyContentType();
    }

    @Override
    public Response.ErrorListener getErrorListener() {
        Response.ErrorListener errorListener = super.getErrorListener();
        return errorListener == null ? mRedeliveryErrorListener : errorListener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mRequestConfig.getHeaders() != null ? mRequestConfig.getHeaders() : super.getHeaders();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return mRequestConfig.getParams() != null ? mRequestConfig.getParams() : super.getParams();
    }

    @Override
    public Object getTag() {
        return mRequestConfig.getTag() != null ? mRequestConfig.getTag() : super.getTag();
    }

    @Override
    public String getUrl() {
        // Reads the config on every call rather than the URL passed to the constructor.
        return mRequestConfig.getUrlWithParams() != null ? mRequestConfig.getUrlWithParams() : super.getUrl();
    }

    public boolean isUsingPinnedCertificate() {
        return mUsingPinnedCertificate;
    }

    public void setUsingPinnedCertificate(boolean mUsingPinnedCertificate) {
        this.mUsingPinnedCertificate = mUsingPinnedCertificate;
    }
}
