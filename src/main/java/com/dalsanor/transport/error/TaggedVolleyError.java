/*
 * Volley error that wraps another error together with an arbitrary tag, and reports the wrapped
 * error's message as its own when one is set.
 */
package com.dalsanor.transport.error;

import com.android.volley.VolleyError;

/**
 * Wrapper to be able to identify error in chain
 */

public class TaggedVolleyError extends VolleyError {
    public VolleyError mWrappedError;
    public Object mTag;

    /**
     * Leaves the wrapped error null until setError is called, so getMessage falls back to the
     * superclass message, which is null here because no message is passed.
     */
    public TaggedVolleyError(String tag) {
        mTag = tag;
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

    public Object getTag() {
        return mTag;
    }

    public VolleyError getWrappedError() {
        return mWrappedError;
    }

    public void setError(VolleyError error) {
        this.mWrappedError = error;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public TaggedVolleyError(VolleyError error, String tag) {
        this.mWrappedError = error;
        this.mTag = tag;
    }
}
