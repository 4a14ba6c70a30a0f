/*
 * Groups a workout's step total, kept as text, with its energy expenditure as a value-and-unit
 * pair, both reached through public fields or accessors.
 */
package com.dalsanor.healthdata.dto.healthdata;

import java.io.Serializable;

public class HealthDataWorkoutDto implements Serializable {

    public String totalSteps;
    /**
     * May be null; reading code that reaches through it catches the NullPointerException and falls
     * back to zero.
     */
    public HealthDataGenericValueDto energyExpenditure;

    public HealthDataGenericValueDto getEnergyExpenditure() {
        return energyExpenditure;
    }

    public String getTotalSteps() {
        return totalSteps;
    }

    public void setEnergyExpenditure(HealthDataGenericValueDto energyExpenditure) {
        this.energyExpenditure = energyExpenditure;
    }

    public void setTotalSteps(String totalSteps) {
        this.totalSteps = totalSteps;
    }

    @Override
    public String toString() {
        return "HealthDataWorkoutDto{" +
                "totalSteps='" + totalSteps + '\'' +
                ", energyExpenditure=" + energyExpenditure +
                '}';
    }
}
