/*
 * Bundles an activation status with the list of goals it relates to; both start null until set.
 */
package com.dalsanor.dto.melvozo;

import java.io.Serializable;
import java.util.List;

public class ActiveGoalDetailsDto implements Serializable {

    public ActivationStatusDto activationStatus;

    /**
     * Each ActiveGoalDto here works out its max and status only when asked, so reading this list
     * does no work.
     */
    public List<ActiveGoalDto> goals;

    public ActiveGoalDetailsDto() {
    }

    public ActivationStatusDto getActivationStatus() {
        return activationStatus;
    }

    public List<ActiveGoalDto> getGoals() {
        return goals;
    }

    public void setActivationStatus(ActivationStatusDto activationStatus) {
        this.activationStatus = activationStatus;
    }

    public void setGoals(List<ActiveGoalDto> goals) {
        this.goals = goals;
    }
}
