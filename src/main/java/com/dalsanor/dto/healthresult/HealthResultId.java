/*
 * Known health result ids, each bound to an R.id view resource so a result can be matched to its
 * view.
 */
package com.dalsanor.dto.healthresult;

import com.dalsanor.vitalitytoday.R;

public enum HealthResultId
{
    Alcohol(R.id.alcohol),
    BloodGlucoseAndDiabetes(R.id.blood_glucose),
    BloodPressure(R.id.blood_pressure),
    BodyMassIndex(R.id.body_mass_index),
    TotalCholesterol(R.id.cholesterol),
    SaltyFoodFrequency(R.id.nutrition),
    Stress(R.id.stress),
    PhysicalActivityDuration(R.id.physical_activity),
    TobaccoUse(R.id.tobacco_use),
    /**
     * Unknown holds -1, which is no view id, so callers must test for it before looking up a view.
     */
    Unknown(-1);

    public final int mTestId;

    HealthResultId(int testId) {
        this.mTestId = testId;
    }

    public int getTestId() {
        return mTestId;
    }
}
