/*
 * Replaces each measurement's limits with ones that include METRIC bounds. Each override builds
 * its Builder from scratch, so none of the parent's settings carry over unless they are repeated
 * here. Most overrides set both METRIC and IMPERIAL bounds and enable multi-measurement; blood
 * pressure and HbA1c set only METRIC. The athletic-event configuration is inherited unchanged.
 */
package app.units;

import com.dalsanor.uot.UnitConfiguration;
import com.dalsanor.uot.UnitConfiguration.Builder;

import static com.dalsanor.uot.UnitType.BLOOD_PRESSURE;
import static com.dalsanor.uot.UnitType.BLOOD_SUBSTANCE;
import static com.dalsanor.uot.UnitType.LENGTH_NORMAL;
import static com.dalsanor.uot.UnitType.LENGTH_SHORT;
import static com.dalsanor.uot.UnitType.PERCENT;
import static com.dalsanor.uot.UnitType.WEIGHT;
import static com.dalsanor.uot.UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL;
import static com.dalsanor.uot.UnitsOfMeasureUtil.UnitOfMeasure.METRIC;

public class GlobalUnitConfigs extends DefaultUnitConfigs {
    /**
     * Height is 30–275 under METRIC, and 1 to 8.917 with decimals under IMPERIAL. Unlike the
     * parent, this method never calls setDualValue.
     */
    @Override
    public UnitConfiguration getHeightConfig() {
        Builder builder = new Builder(LENGTH_NORMAL);
        builder.setMinValue(30, METRIC);
        builder.setMaxValue(275, METRIC);

        builder.setMinValue(1, IMPERIAL);
        builder.setMaxValue(8.917f, IMPERIAL);
        builder.setDecimalValues(true, IMPERIAL);

        // Second-value bounds stay set even though this method does not enable dual values.
        builder.setMinSecondValue(0);
        builder.setMaxSecondValue(11);

        // Several unit systems can be used for this measurement; the same flag is set in most
        // overrides below.
        builder.setMultiMeasurementEnabled(true);

        return builder.build();
    }

    @Override
    public UnitConfiguration getWaistConfig() {
        Builder builder = new Builder(LENGTH_SHORT);
        builder.setMinValue(30, METRIC);
        builder.setMaxValue(250, METRIC);

        builder.setMinValue(12, IMPERIAL);
        builder.setMaxValue(60, IMPERIAL);

        builder.setMultiMeasurementEnabled(true);

        return builder.build();
    }

    @Override
    public UnitConfiguration getWeightConfig() {
        Builder builder = new Builder(WEIGHT);

        builder.setMinValue(20, METRIC);
        builder.setMaxValue(250, METRIC);

        builder.setMinValue(44, IMPERIAL);
        builder.setMaxValue(550, IMPERIAL);

        builder.setMultiMeasurementEnabled(true);

        return builder.build();
    }

    /**
     * Blood pressure here sets only METRIC bounds and dual entry. It has no validation rule ID, no
     * compound-value call and no multi-measurement flag.
     */
    @Override
    public UnitConfiguration getBloodPressureConfig() {
        Builder builder = new Builder(BLOOD_PRESSURE);
        builder.setMinValue(40, METRIC);
        builder.setMaxValue(240, METRIC);

        builder.setMinSecondValue(20);
        builder.setMaxSecondValue(160);

        builder.setDualValue(true, METRIC);
        return builder.build();
    }

    /**
     * Glucose accepts decimals from 1 to 25 under METRIC, while the IMPERIAL range of 18–455 keeps
     * whole numbers.
     */
    @Override
    public UnitConfiguration getGlucoseConfig() {
        Builder builder = new Builder(BLOOD_SUBSTANCE);
        builder.setMinValue(1, METRIC);
        builder.setMaxValue(25, METRIC);
        builder.setDecimalValues(true, METRIC);
        builder.setMinValue(18, IMPERIAL);
        builder.setMaxValue(455, IMPERIAL);

        builder.setMultiMeasurementEnabled(true);
        return builder.build();
    }

    /**
     * Total cholesterol under METRIC allows 0–20 with decimals. A minimum of 0 is allowed here,
     * while the IMPERIAL minimum is 3.
     */
    @Override
    public UnitConfiguration getTotalCholesterolConfig() {
        Builder builder = new Builder(BLOOD_SUBSTANCE);
        builder.setMinValue(0, METRIC);
        builder.setMaxValue(20, METRIC);
        builder.setDecimalValues(true, METRIC);
        builder.setMinValue(3, IMPERIAL);
        builder.setMaxValue(773, IMPERIAL);

        builder.setMultiMeasurementEnabled(true);
        return builder.build();
    }

    /**
     * LDL and HDL share the same limits: 0–10 with decimals under METRIC, and 3–386 under
     * IMPERIAL.
     */
    @Override
    public UnitConfiguration getLdlConfig() {
        Builder builder = new Builder(BLOOD_SUBSTANCE);

        builder.setMinValue(0, METRIC);
        builder.setMaxValue(10, METRIC);
        builder.setDecimalValues(true, METRIC);

        builder.setMinValue(3, IMPERIAL);
        builder.setMaxValue(386, IMPERIAL);

        builder.setMultiMeasurementEnabled(true);
        return builder.build();
    }

    @Override
    public UnitConfiguration getHdlConfig() {
        Builder builder = new Builder(BLOOD_SUBSTANCE);
        builder.setMinValue(0, METRIC);
        builder.setMaxValue(10, METRIC);
        builder.setDecimalValues(true, METRIC);

        builder.setMinValue(3, IMPERIAL);
        builder.setMaxValue(386, IMPERIAL);

        builder.setMultiMeasurementEnabled(true);
        return builder.build();
    }

    /**
     * Triglycerides have the narrowest METRIC range of the blood substances, 0–5 with decimals.
     */
    @Override
    public UnitConfiguration getTriglyceridesConfig() {
        Builder builder = new Builder(BLOOD_SUBSTANCE);
        builder.setMinValue(0, METRIC);
        builder.setMaxValue(5, METRIC);
        builder.setDecimalValues(true, METRIC);

        builder.setMinValue(3, IMPERIAL);
        builder.setMaxValue(195, IMPERIAL);

        builder.setMultiMeasurementEnabled(true);
        return builder.build();
    }

    /**
     * HbA1c sets only METRIC bounds, 1–25 with decimals, and does not enable multi-measurement.
     */
    @Override
    public UnitConfiguration getHba1cConfig() {
        Builder builder = new Builder(PERCENT);
        builder.setMinValue(1, METRIC);
        builder.setMaxValue(25, METRIC);
        builder.setDecimalValues(true, METRIC);
        return builder.build();
    }
}
