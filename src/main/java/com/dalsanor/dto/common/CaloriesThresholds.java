/*
 * Groups a list of CaloriesThreshold entries with a body weight in kilograms and a changed flag,
 * all plain public state with accessors and no derived values.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;
import java.util.List;

public class CaloriesThresholds implements Serializable {

    public List<CaloriesThreshold> thresholds;

    public float weightKg;

    /**
     * Stays false until a caller sets it; nothing here compares lists to compute it.
     */
    public boolean thresholdChanged;

    public List<CaloriesThreshold> getThresholds() {
        return thresholds;
    }

    public float getWeightKg() {
        return weightKg;
    }

    public boolean isThresholdChanged() {
        return thresholdChanged;
    }

    public void setThresholdChanged(boolean thresholdChanged) {
        this.thresholdChanged = thresholdChanged;
    }

    public void setThresholds(List<CaloriesThreshold> thresholds) {
        this.thresholds = thresholds;
    }

    public void setWeightKg(float weightKg) {
        this.weightKg = weightKg;
    }
}
