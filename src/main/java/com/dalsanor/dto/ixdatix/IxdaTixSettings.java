/*
 * Holds the numeric and flag settings for cycles, attempts and points, filled from JSON through
 * Gson. Each field carries an explicit SerializedName equal to its own name, so renaming a Java
 * field does not change the JSON key it reads or writes. Attempt duration is stored in seconds and
 * is also offered in whole hours.
 */
package com.dalsanor.dto.ixdatix;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IxdaTixSettings implements Serializable {
    /**
     * Divisor that turns attemptDurationSeconds into hours in getAttemptDurationHours.
     */
    public static final int SECONDS_IN_HOUR = 3600;
    @SerializedName("pointsPerAttempt")
    public int pointsPerAttempt;
    @SerializedName("notificationsEnabled")
    public boolean notificationsEnabled;
    @SerializedName("cycleDurationDays")
    public int cycleDurationDays;
    @SerializedName("targetNumberOfAttempts")
    public int targetNumberOfAttempts;
    @SerializedName("attemptDurationSeconds")
    public int attemptDurationSeconds;
    @SerializedName("maximumPoints")
    public int maximumPoints;
    @SerializedName("achievementPointsBonus")
    public int achievementPointsBonus;

    public int getAchievementPointsBonus() {
        return achievementPointsBonus;
    }

    /**
     * Integer division drops the remainder: 5400 seconds gives 1 hour and 3599 seconds gives 0, so
     * callers needing the exact length should use getAttemptDurationSeconds.
     */
    public int getAttemptDurationHours() {
        return attemptDurationSeconds / SECONDS_IN_HOUR;
    }

    public int getAttemptDurationSeconds() {
        return attemptDurationSeconds;
    }

    public int getCycleDurationDays() {
        return cycleDurationDays;
    }

    public int getMaximumPoints() {
        return maximumPoints;
    }

    public int getPointsPerAttempt() {
        return pointsPerAttempt;
    }

    public int getTargetNumberOfAttempts() {
        return targetNumberOfAttempts;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setAchievementPointsBonus(int achievementPointsBonus) {
        this.achievementPointsBonus = achievementPointsBonus;
    }

    /**
     * No setter takes hours; set the duration in seconds, for example 7200 for two hours.
     */
    public void setAttemptDurationSeconds(int attemptDurationSeconds) {
        this.attemptDurationSeconds = attemptDurationSeconds;
    }

    public void setCycleDurationDays(int cycleDurationDays) {
        this.cycleDurationDays = cycleDurationDays;
    }

    public void setMaximumPoints(int maximumPoints) {
        this.maximumPoints = maximumPoints;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public void setPointsPerAttempt(int pointsPerAttempt) {
        this.pointsPerAttempt = pointsPerAttempt;
    }

    public void setTargetNumberOfAttempts(int targetNumberOfAttempts) {
        this.targetNumberOfAttempts = targetNumberOfAttempts;
    }
}
