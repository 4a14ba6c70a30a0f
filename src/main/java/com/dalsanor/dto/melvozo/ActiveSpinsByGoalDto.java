/*
 * Groups spin data for a goal: a next spin, a list of spins and a list of rewards, using
 * SpinInfoDto and RewardDto from the vitalitywheel package.
 */
package com.dalsanor.dto.melvozo;

import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;

import java.io.Serializable;
import java.util.List;

public class ActiveSpinsByGoalDto implements Serializable {

    /**
     * nextSpin is a separate reference and nothing here links it to the entries in spins.
     */
    public SpinInfoDto nextSpin;

    public List<RewardDto> rewards;

    public List<SpinInfoDto> spins;

    public ActiveSpinsByGoalDto() {
    }

    public SpinInfoDto getNextSpin() {
        return nextSpin;
    }

    public List<RewardDto> getRewards() {
        return rewards;
    }

    public List<SpinInfoDto> getSpins() {
        return spins;
    }

    public void setNextSpin(SpinInfoDto nextSpin) {
        this.nextSpin = nextSpin;
    }

    public void setRewards(List<RewardDto> rewards) {
        this.rewards = rewards;
    }

    public void setSpins(List<SpinInfoDto> spins) {
        this.spins = spins;
    }
}
