/*
 * Pairs the active weekly goal with eligibility data as a widget body with the inherited
 * up-to-date flag.
 */
package com.dalsanor.dto.obvovel;

import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.EligibilityDto;

import java.io.Serializable;

public class WeeklyTargetDto extends CachebleImpl implements Serializable
{
    /**
     * Both references may be null, and nothing in this class checks them.
     */
    public ActiveGoalDto goal;
    public EligibilityDto eligibility;

    public EligibilityDto getEligibility() {
        return eligibility;
    }

    public ActiveGoalDto getGoal()
    {
        return goal;
    }

    public void setEligibility(EligibilityDto eligibility) {
        this.eligibility = eligibility;
    }

    public void setGoal(ActiveGoalDto goal)
    {
        this.goal = goal;
    }
}
