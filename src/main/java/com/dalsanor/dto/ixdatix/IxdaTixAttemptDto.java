/*
 * Serializable attempt record with plain accessors; status is stored as raw text and read two
 * ways, as a DpmStatus through getStatus or unchanged through getStatusString, so a value the enum
 * does not know still survives a round trip while callers get a usable enum.
 */
package com.dalsanor.dto.ixdatix;

import com.dalsanor.dto.DpmStatus;

import java.io.Serializable;
import java.util.Date;

/**
 * One sleep-well attempt of a day in a cycle.
 */
public class IxdaTixAttemptDto implements Serializable {
    public long id;
    public Date attemptDate;
    public Date startTime;
    public Date endTime;
    public String status;
    /**
     * An int, so a missing step count reads as 0.
     */
    public int stepsTaken;
    public int dayNumber;

    public Date getAttemptDate() {
        return attemptDate;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public Date getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Null or unrecognised text gives DpmStatus.unknown.
     */
    public DpmStatus getStatus() {
        try {
            // Enum.valueOf throws NullPointerException for null and IllegalArgumentException for
            // any name that is not an exact, case-sensitive constant name; both are caught below.
            return DpmStatus.valueOf(status);
        } catch (Exception ignored) {
            return DpmStatus.unknown;
        }
    }

    public String getStatusString() {
        return status;
    }

    public int getStepsTaken() {
        return stepsTaken;
    }

    public void setAttemptDate(Date attemptDate) {
        this.attemptDate = attemptDate;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStepsTaken(int stepsTaken) {
        this.stepsTaken = stepsTaken;
    }
}
