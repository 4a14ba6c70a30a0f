/*
 * Volley error wrapping another error. getMessage delegates to the wrapped error, or falls back to
 * the superclass message, which is null here, when the wrapped error is null.
 */
package com.dalsanor.transport.error;

import com.android.volley.VolleyError;

/**
 * Transport error wrapping another error
 */
public class TransportError extends VolleyError {
    public VolleyError mWrappedError;

    public TransportError(VolleyError wrappedError) {
        mWrappedError = wrappedError;
    }

    @Override
    public String getMessage() {
        String result;
        if (mWrappedError != null) {
            result = mWrappedError.getMessage();
        } else {
            result = super.getMessage();
        }
        return result;
    }

    public VolleyError getWrappedError() {
        return mWrappedError;
    }

}
