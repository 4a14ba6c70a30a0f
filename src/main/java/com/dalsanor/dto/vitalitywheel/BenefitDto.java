/*
 * Serializable benefit record exposed through getters only; status and type are enums, progress is
 * held as value against target, and spins lists spin details next to the separate numberOfSpins
 * count.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A benefit that awards spins once its target is reached.
 */
public class BenefitDto implements Serializable {

    public enum Status {
        COMPLETED, IN_PROGRESS
    }

    public enum Type {
        EVENT, STATUS
    }

    public long id;
    public String title;
    public Status status;
    public Type type;
    public int target;
    /**
     * Progress toward target; both are separate ints, so a ratio of them must guard against a
     * target of 0.
     */
    public int value;
    /**
     * Nothing here keeps numberOfSpins equal to the size of this list; the two are read
     * independently.
     */
    public List<SpinInfoDto> spins;
    public int numberOfSpins;
    public Date completedDate;
    public String statusMessage;

    public Date getCompletedDate() {
        return completedDate;
    }

    public long getId() {
        return id;
    }

    public int getNumberOfSpins() {
        return numberOfSpins;
    }

    public List<SpinInfoDto> getSpins() {
        return spins;
    }

    public Status getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
