/*
 * Meditation progress for one program year: its start and end dates, total minutes, and points
 * earned against points available.
 */
package com.dalsanor.dto.meditation;

import java.io.Serializable;
import java.util.Date;

public class ProgramYearProgressDto implements Serializable {
    public int minutesTotal;
    /**
     * The getters return these Date objects directly, so changing one changes this object.
     */
    public Date endDate;
    public Date startDate;
    public int pointsEarned;
    public int pointsAvailable;

    public Date getEndDate() {
        return endDate;
    }

    public int getMinutesTotal() {
        return minutesTotal;
    }

    public int getPointsAvailable() {
        return pointsAvailable;
    }

    public int getPointsEarned() {
        return pointsEarned;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setMinutesTotal(int minutesTotal) {
        this.minutesTotal = minutesTotal;
    }

    public void setPointsAvailable(int pointsAvailable) {
        this.pointsAvailable = pointsAvailable;
    }

    public void setPointsEarned(int pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
