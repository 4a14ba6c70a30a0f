/*
 * Carries eligibility and activation flags for a goal, together with its goal type and a history
 * flag.
 */
package com.dalsanor.dto.melvozo;

import java.io.Serializable;

public class EligibilityDto implements Serializable {

    public String id;
    public boolean eligible;
    public boolean activated;
    public ActiveGoalDto.ActiveGoalType goalType;
    public Boolean hasHistory;

    public EligibilityDto() {
    }

    /**
     * Falls back to weekly when no type was set, so this getter never returns null.
     */
    public ActiveGoalDto.ActiveGoalType getGoalType() {
        if (goalType != null)
            return goalType;

        return ActiveGoalDto.ActiveGoalType.weekly;
    }

    public String getId() {
        return id;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isEligible() {
        return eligible;
    }

    /**
     * Boxed Boolean, so this can return null, unlike the two primitive flags.
     */
    public Boolean isHasHistory() {
        return hasHistory;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    public void setGoalType(ActiveGoalDto.ActiveGoalType goalType) {
        this.goalType = goalType;
    }

    public void setHasHistory(Boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The parameter order is activated first, then eligible, the reverse of the field
     * declarations.
     */
    public EligibilityDto(boolean activated, boolean eligible) {
        this.eligible = eligible;
        this.activated = activated;
    }

    /**
     * Maps an ordinal to a goal type in declaration order: 0 gives weekly, 1 gives monthly.
     * Out-of-range values such as -1 or 2 leave goalType unchanged.
     */
    public void setGoalType(int value) {
        if (value >= 0 && value< ActiveGoalDto.ActiveGoalType.values().length)
        goalType = ActiveGoalDto.ActiveGoalType.values()[value];
    }
}
