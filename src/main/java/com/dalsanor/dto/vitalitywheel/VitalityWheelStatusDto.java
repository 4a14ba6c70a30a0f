/*
 * Serializable snapshot of a user's wheel state: spin counts, broken spins, the spin nearest
 * expiry and an instant reward, plus a timestamp. Every field is public, and its getter and setter
 * touch that same field directly, so the two access paths are interchangeable; setters store the
 * caller's list rather than a copy. Java serialization succeeds only if the BrokenSpinDto,
 * SpinInfoDto and InstantRewardDto instances held here are serializable too.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;
import java.util.ArrayList;

public class VitalityWheelStatusDto implements Serializable {

    public int awardedSpinsCount;

    /**
     * Declared as the concrete ArrayList type, which is itself serializable, so callers must pass
     * an ArrayList rather than any List.
     */
    public ArrayList<BrokenSpinDto> brokenSpins;

    public int expiredSpinsCount;

    /**
     * Object references stay null until set and counts default to zero, so a freshly built
     * instance reads as no spins and no reward.
     */
    public SpinInfoDto expiringSpin;

    public InstantRewardDto instantReward;

    public int instantRewardCount;

    public long timestampSec;

    public int getAwardedSpinsCount() {
        return awardedSpinsCount;
    }

    public ArrayList<BrokenSpinDto> getBrokenSpins() {
        return brokenSpins;
    }

    public int getExpiredSpinsCount() {
        return expiredSpinsCount;
    }

    public SpinInfoDto getExpiringSpin() {
        return expiringSpin;
    }

    public InstantRewardDto getInstantReward() {
        return instantReward;
    }

    public int getInstantRewardCount() {
        return instantRewardCount;
    }

    public long getTimestampSec() {
        return timestampSec;
    }

    public void setAwardedSpinsCount(int awardedSpinsCount) {
        this.awardedSpinsCount = awardedSpinsCount;
    }

    public void setBrokenSpins(ArrayList<BrokenSpinDto> brokenSpins) {
        this.brokenSpins = brokenSpins;
    }

    public void setExpiredSpinsCount(int expiredSpinsCount) {
        this.expiredSpinsCount = expiredSpinsCount;
    }

    public void setExpiringSpin(SpinInfoDto expiringSpin) {
        this.expiringSpin = expiringSpin;
    }

    public void setInstantReward(InstantRewardDto instantReward) {
        this.instantReward = instantReward;
    }

    public void setInstantRewardCount(int instantRewardCount) {
        this.instantRewardCount = instantRewardCount;
    }

    public void setTimestampSec(long timestampSec) {
        this.timestampSec = timestampSec;
    }
}
