/*
 * Holds an activation outcome: whether it is still pending, whether it ended ACTIVATED or FAILED,
 * and the date it applies from.
 */
package com.dalsanor.dto.melvozo;

import java.io.Serializable;
import java.util.Date;

public class ActivationStatusDto implements Serializable {

    public enum ActivationState {
        ACTIVATED, FAILED;
    }

    /**
     * pending and state are independent fields, so state can be null while pending is true;
     * nothing here ties them together.
     */
    public boolean pending;
    public ActivationState state;
    public Date dateFrom;

    public Date getDateFrom() {
        return dateFrom;
    }

    public ActivationState getState() {
        return state;
    }

    public boolean isPending() {
        return pending;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setState(ActivationState state) {
        this.state = state;
    }
}
