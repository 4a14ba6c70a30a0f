/*
 * Volley error carrying a server-reported code, message, technical reason and optional title.
 * getMessage is overridden to return the stored message instead of the Throwable detail message,
 * which the constructors never pass to the superclass.
 */
package com.dalsanor.transport.error;

import com.android.volley.VolleyError;

/**
 * Wraps error received from server together with required data for handling
 */
public class ServerDefinedError extends VolleyError {
    public static final int CODE_UNKNOWN = -1;
    public int mCode;
    public String mMessage;
    public String mTechnicalReason;
    public String mTitle;

    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public String getTechnicalReason() {
        return mTechnicalReason;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setTechnicalReason(String technicalReason) {
        this.mTechnicalReason = technicalReason;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public ServerDefinedError(int code, String message, String technicalReason) {
        this.mMessage = message;
        this.mCode = code;
        this.mTechnicalReason = technicalReason;
    }

    /**
     * Only this constructor sets a title; the others leave it null.
     */
    public ServerDefinedError(int code, String title, String message, String technicalReason) {
        this.mMessage = message;
        this.mCode = code;
        this.mTechnicalReason = technicalReason;
        this.mTitle = title;
    }

    /**
     * Sets the technical reason to an empty string, whereas the three-argument form stores
     * whatever is passed, including null.
     */
    public ServerDefinedError(int code, String message) {
        this.mMessage = message;
        this.mCode = code;
        this.mTechnicalReason = "";
    }

}
