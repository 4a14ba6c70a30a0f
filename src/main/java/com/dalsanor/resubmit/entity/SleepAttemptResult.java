/*
 * Serializable record of one sleep tracking attempt: a status, an error message, the Volley error
 * behind a failure, the tracking result DTO, the attempt date and a URI. The URI is kept in its
 * string form, because Android's Uri is not Serializable, and it is rebuilt on each getUri call.
 */
package com.dalsanor.resubmit.entity;

import android.net.Uri;

import com.android.volley.VolleyError;
import com.dalsanor.dto.ixdatix.IxdaTixTrackingResultDto;

import java.io.Serializable;
import java.util.Date;

/**
 * Result of a sleep attempt:
 * contains status, error details and sleep well tracking result if any
 */

public class SleepAttemptResult implements Serializable {
    public enum IxdaTixStatus {
        SUCCESS, FAILED, FAILED_FATAL, REJECTED;
        IxdaTixStatus() {

        }
    }

    public String errorMessage;
    public IxdaTixStatus status;
    public IxdaTixTrackingResultDto trackingResult;
    public VolleyError initialError;
    public Date attemptDate;
    public String mUri;

    public SleepAttemptResult() {

    }

    public Date getAttemptDate() {
        return attemptDate;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public VolleyError getInitialError() {
        return initialError;
    }

    public IxdaTixStatus getStatus() {
        return status;
    }

    public IxdaTixTrackingResultDto getTrackingResult() {
        return trackingResult;
    }

    /**
     * Parses mUri on every call and returns a new Uri instance; mUri is set only through setUri,
     * so the four-argument constructor leaves it null.
     */
    public Uri getUri() {
        return Uri.parse(mUri);
    }

    public void setAttemptDate(Date attemptDate) {
        this.attemptDate = attemptDate;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setInitialError(VolleyError initialError) {
        this.initialError = initialError;
    }

    public void setStatus(IxdaTixStatus status) {
        this.status = status;
    }

    public void setTrackingResult(IxdaTixTrackingResultDto trackingResult) {
        this.trackingResult = trackingResult;
    }

    /**
     * Throws NullPointerException when uri is null, since toString is called on it.
     */
    public void setUri(Uri uri) {
        mUri = uri.toString();
    }

    /**
     * Does not set attemptDate or the URI; call their setters separately.
     */
    public SleepAttemptResult(IxdaTixStatus status, String errorMessage, IxdaTixTrackingResultDto trackingResult, VolleyError initialError) {
        this.errorMessage = errorMessage;
        this.status = status;
        this.trackingResult = trackingResult;
        this.initialError = initialError;
    }
}
