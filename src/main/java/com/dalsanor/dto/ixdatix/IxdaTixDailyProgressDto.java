/*
 * Holds one day of a cycle: its number, date, status and list of attempts. Status is stored as
 * text and parsed on read, and entries order by day number, so sorting a list of them runs from
 * the lowest day up.
 */
package com.dalsanor.dto.ixdatix;

import com.dalsanor.dto.DpmStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class IxdaTixDailyProgressDto implements Serializable, Comparable<IxdaTixDailyProgressDto> {
    public List<IxdaTixAttemptDto> sleepAttempts;
    public int dayNumber;
    public Date date;
    public String status;

    public Date getDate() {
        return date;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public List<IxdaTixAttemptDto> getSleepAttempts() {
        return sleepAttempts;
    }

    /**
     * Any status text with no matching constant, or null, gives DpmStatus.unknown.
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

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public void setSleepAttempts(List<IxdaTixAttemptDto> sleepAttempts) {
        this.sleepAttempts = sleepAttempts;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int compareTo(IxdaTixDailyProgressDto another) {
        // A null argument sorts after this entry, since a negative result places this one first.
        if (another == null) {
            return -1;
        }

        return this.dayNumber - another.getDayNumber();
    }

    public void setStatus(DpmStatus status) {
        this.status = status.name();
    }
}
