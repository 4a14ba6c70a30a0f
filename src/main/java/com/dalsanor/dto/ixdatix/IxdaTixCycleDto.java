/*
 * Carries the progress of one cycle: its dates, counts, points and target, plus a list of per-day
 * entries. Status is kept as raw text and turned into a DpmStatus only when read, so a value with
 * no matching constant still round-trips unchanged through getStatusString and setStatus(String).
 * Both setStatus overloads write the same field.
 */
package com.dalsanor.dto.ixdatix;

import com.dalsanor.dto.DpmStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IxdaTixCycleDto implements Serializable {
    /**
     * Starts as an empty list, so callers can add days without a null check unless
     * setProgressPerDay is later given null.
     */
    public List<IxdaTixDailyProgressDto> progressPerDay = new ArrayList<IxdaTixDailyProgressDto>();
    public Date startDate;
    public Date endDate;
    /**
     * Raw status text; read it through getStatus for the parsed constant or through
     * getStatusString for the text as stored.
     */
    public String status;
    public int successfulDaysCount;
    public long sleepCycleId;
    public int currentDayNumber;
    public int accumulatedPoints;
    public int target;
    public boolean overpast;
    public int passedNightsCount;
    public int totalDaysCount;
    public boolean previousYears;

    public int getAccumulatedPoints() {
        return accumulatedPoints;
    }

    public int getCurrentDayNumber() {
        return currentDayNumber;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getPassedNightsCount() {
        return passedNightsCount;
    }

    public List<IxdaTixDailyProgressDto> getProgressPerDay() {
        return progressPerDay;
    }

    public long getSleepCycleId() {
        return sleepCycleId;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * valueOf throws for null or for any string that names no constant, and the catch turns both
     * into DpmStatus.unknown; a status of "abc" yields unknown, while getStatusString still
     * returns "abc".
     */
    public DpmStatus getStatus() {
        try {
            return DpmStatus.valueOf(status);
        } catch (Exception ignored) {
            return DpmStatus.unknown;
        }
    }

    public String getStatusString() {
        return status;
    }

    public int getSuccessfulDaysCount() {
        return successfulDaysCount;
    }

    public int getTarget() {
        return target;
    }

    public int getTotalDaysCount() {
        return totalDaysCount;
    }

    public boolean isOverpast() {
        return overpast;
    }

    public boolean isPreviousYears() {
        return previousYears;
    }

    public void setAccumulatedPoints(int accumulatedPoints) {
        this.accumulatedPoints = accumulatedPoints;
    }

    public void setCurrentDayNumber(int currentDayNumber) {
        this.currentDayNumber = currentDayNumber;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setOverpast(boolean overpast) {
        this.overpast = overpast;
    }

    public void setPassedNightsCount(int passedNightsCount) {
        this.passedNightsCount = passedNightsCount;
    }

    public void setPreviousYears(boolean previousYears) {
        this.previousYears = previousYears;
    }

    public void setProgressPerDay(List<IxdaTixDailyProgressDto> progressPerDay) {
        this.progressPerDay = progressPerDay;
    }

    public void setSleepCycleId(long sleepCycleId) {
        this.sleepCycleId = sleepCycleId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccessfulDaysCount(int successfulDaysCount) {
        this.successfulDaysCount = successfulDaysCount;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setTotalDaysCount(int totalDaysCount) {
        this.totalDaysCount = totalDaysCount;
    }

    /**
     * Stores the constant's name, so getStatus maps it back to the same constant; a null argument
     * throws before the field changes.
     */
    public void setStatus(DpmStatus status) {
        this.status = status.name();
    }
}
