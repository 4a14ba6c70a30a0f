/*
 * Serializable state of one goal in a list: numeric id, a status from the nested GoalStatus enum,
 * a day countdown, several dates, a point value and descriptive strings. Identity is the goalId
 * alone, because equals and hashCode ignore every other field. List lookups such as contains or
 * indexOf, and hash-based sets, therefore find or merge goals by id even when status or dates
 * differ.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;
import java.util.Date;

public class GoalDto implements Serializable {

    public long goalId;
    public String longDescription;
    public GoalStatus status;
    /**
     * Stored as given rather than derived from the end dates held below.
     */
    public int daysUntilExpiration;
    public Date effectiveFromDateTime;
    public Date externalEndDate;
    public Date internalEndDate;
    public Date monitorEndDate;
    public Date measurementStartDate;
    public int goalPointValue;
    public String goalCompletionMnemonic;
    public String entityNo;
    public String eventName;


    public String getEntityNo() {
        return entityNo;
    }

    public void setEntityNo(String entityNo) {
        this.entityNo = entityNo;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getDaysUntilExpiration() {
        return daysUntilExpiration;
    }

    public void setDaysUntilExpiration(int daysUntilExpiration) {
        this.daysUntilExpiration = daysUntilExpiration;
    }


    /**
     * Three states in declaration order Recommended, Selected, Achieved; code that uses ordinal()
     * or compareTo depends on that order.
     */
    public enum GoalStatus {
        Recommended, Selected, Achieved
    }

    public long getGoalId() {
        return goalId;
    }

    public void setGoalId(long goalId) {
        this.goalId = goalId;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public GoalStatus getStatus() {
        return status;
    }

    public void setStatus(GoalStatus status) {
        this.status = status;
    }

    public Date getEffectiveFromDateTime() {
        return effectiveFromDateTime;
    }

    public void setEffectiveFromDateTime(Date effectiveFromDateTime) {
        this.effectiveFromDateTime = effectiveFromDateTime;
    }

    public int getGoalPointValue() {
        return goalPointValue;
    }

    public void setGoalPointValue(int goalPointValue) {
        this.goalPointValue = goalPointValue;
    }

    public String getGoalCompletionMnemonic() {
        return goalCompletionMnemonic;
    }

    public void setGoalCompletionMnemonic(String goalCompletionMnemonic) {
        this.goalCompletionMnemonic = goalCompletionMnemonic;
    }

    public Date getExternalEndDate() {
        return externalEndDate;
    }

    public void setExternalEndDate(Date externalEndDate) {
        this.externalEndDate = externalEndDate;
    }

    public Date getInternalEndDate() {
        return internalEndDate;
    }

    public void setInternalEndDate(Date internalEndDate) {
        this.internalEndDate = internalEndDate;
    }

    public Date getMonitorEndDate() {
        return monitorEndDate;
    }

    public void setMonitorEndDate(Date monitorEndDate) {
        this.monitorEndDate = monitorEndDate;
    }

    public Date getMeasurementStartDate() {
        return measurementStartDate;
    }

    public void setMeasurementStartDate(Date measurementStartDate) {
        this.measurementStartDate = measurementStartDate;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // instanceof lets subclasses compare equal by id, unlike FilterDto's exact-class check;
        // the null case already returned false above, and instanceof alone would also reject null.
        return (obj instanceof GoalDto) && (((GoalDto) obj).getGoalId() == this.getGoalId());
    }

    @Override
    public int hashCode() {
        long id = this.getGoalId();
        // Folds the 64-bit id into 32 bits the way Long.hashCode does: for id 0x1_0000_0002, the
        // high word 1 XOR the low word 2 gives 3.
        return (int) (id ^ (id >>> 32));
    }
}
