/*
 * Volley error holding only an immutable integer error code; it sets no message.
 */
package com.dalsanor.transport.error;

import com.android.volley.VolleyError;

/**
 * Error raised from Webview
 */
public class WebKitError extends VolleyError {


    public final int mErrorCode;

    public WebKitError(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
