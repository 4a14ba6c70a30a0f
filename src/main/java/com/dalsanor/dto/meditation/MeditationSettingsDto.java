/*
 * Meditation rules read by Gson: minutes per day, points per day and a points limit. Each field is
 * bound to a fixed JSON key, so a missing key leaves the int at zero.
 */
package com.dalsanor.dto.meditation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeditationSettingsDto implements Serializable {

    /**
     * The explicit key keeps the JSON name fixed even if the field is renamed.
     */
    @SerializedName("minutesPerDay")
    public int minutesPerDay;

    @SerializedName("pointsPerDay")
    public int pointsPerDay;

    @SerializedName("pointsLimit")
    public int pointsLimit;

    public int getMinutesPerDay() {
        return minutesPerDay;
    }

    public int getPointsLimit() {
        return pointsLimit;
    }

    public int getPointsPerDay() {
        return pointsPerDay;
    }

    public void setMinutesPerDay(int minutesPerDay) {
        this.minutesPerDay = minutesPerDay;
    }

    public void setPointsLimit(int pointsLimit) {
        this.pointsLimit = pointsLimit;
    }

    public void setPointsPerDay(int pointsPerDay) {
        this.pointsPerDay = pointsPerDay;
    }
}
