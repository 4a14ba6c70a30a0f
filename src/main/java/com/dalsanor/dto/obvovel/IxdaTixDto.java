/*
 * Holds a widget body with points, a target, night counts and a status, and inherits the
 * up-to-date flag from CachebleImpl.
 */
package com.dalsanor.dto.obvovel;

import com.dalsanor.dto.DpmStatus;

import java.io.Serializable;

public class IxdaTixDto extends CachebleImpl implements Serializable
{
    public DpmStatus status;
    /**
     * points is a primitive and reads 0 when unset, while target and the two night counts are
     * Integer and may be null.
     */
    public int points;
    public Integer target;
    public Integer nightsAchieved;
    public Integer passedNightsCount;

    public Integer getNightsAchieved() {
        return nightsAchieved;
    }

    public Integer getPassedNightsCount()
    {
        return passedNightsCount;
    }

    public int getPoints() {
        return points;
    }

    /**
     * A null status falls back to DpmStatus.active, so this getter never returns null even when
     * the field is null.
     */
    public DpmStatus getStatus() {
        return status == null ? DpmStatus.active : status;
    }

    public Integer getTarget() {
        return target;
    }

    public void setNightsAchieved(Integer nightsAchieved) {
        this.nightsAchieved = nightsAchieved;
    }

    public void setPassedNightsCount(Integer passedNightsCount)
    {
        this.passedNightsCount = passedNightsCount;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setStatus(DpmStatus status)
    {
        this.status = status;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }
}
