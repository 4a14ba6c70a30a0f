/*
 * Holds how much is left before the next wheel spin, counted both in points toward the next status
 * and in workouts.
 */
package com.dalsanor.dto.obvovel;

import java.io.Serializable;

public class VitalityWheelDto extends CachebleImpl implements Serializable
{
    /**
     * Both counts are Integer, so null means not provided, which is distinct from zero.
     */
    public Integer pointsToNextStatusSpin;
    public Integer workoutsToNextSpin;

    public Integer getPointsToNextStatusSpin() {
        return pointsToNextStatusSpin;
    }

    public Integer getWorkoutsToNextSpin() {
        return workoutsToNextSpin;
    }

    public void setPointsToNextStatusSpin(Integer pointsToNextStatusSpin) {
        this.pointsToNextStatusSpin = pointsToNextStatusSpin;
    }

    public void setWorkoutsToNextSpin(Integer workoutsToNextSpin) {
        this.workoutsToNextSpin = workoutsToNextSpin;
    }
}
