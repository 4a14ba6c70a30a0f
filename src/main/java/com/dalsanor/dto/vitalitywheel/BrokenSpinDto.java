package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;

/**
 * Describe the Spin that is in one of broken steps: WHEEL or REWARD
 */
public class BrokenSpinDto implements Serializable {

    public enum BrokenStep {
        WHEEL,
        REWARD
    }

    /**
     * id is primitive and reads 0 until set. brokenStep stays null until set.
     */
    public long id;
    public BrokenStep brokenStep;

    public BrokenSpinDto() {
    }

    public BrokenStep getBrokenStep() {
        return brokenStep;
    }

    public long getId() {
        return id;
    }

    public void setBrokenStep(BrokenStep brokenStep) {
        this.brokenStep = brokenStep;
    }

    public void setId(long id) {
        this.id = id;
    }
}
