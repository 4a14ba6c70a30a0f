/*
 * Groups completed benefits, in-progress benefits and rewards into three public lists with plain
 * accessors, and each list stays null until set. RewardDto equality uses spinId only, so contains
 * or remove on rewards matches any reward from the same spin.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;
import java.util.List;

public class VitalityWheelDashboardDto implements Serializable {

    public VitalityWheelDashboardDto() {
    }

    public List<BenefitDto> benefitsCompleted;
    public List<BenefitDto> benefitsInProgress;
    public List<RewardDto> rewards;

    public List<BenefitDto> getBenefitsCompleted() {
        return benefitsCompleted;
    }

    public List<BenefitDto> getBenefitsInProgress() {
        return benefitsInProgress;
    }

    public List<RewardDto> getRewards() {
        return rewards;
    }

    public void setBenefitsCompleted(List<BenefitDto> benefitsCompleted) {
        this.benefitsCompleted = benefitsCompleted;
    }

    public void setBenefitsInProgress(List<BenefitDto> benefitsInProgress) {
        this.benefitsInProgress = benefitsInProgress;
    }

    public void setRewards(List<RewardDto> rewards) {
        this.rewards = rewards;
    }
}
