/*
 * Builds the input limits for each tracked health measurement. Each method seeds a fresh Builder
 * with a unit type, sets min and max bounds and option flags, and returns the built
 * UnitConfiguration. Every measurement method here sets bounds only for IMPERIAL; the
 * athletic-event method alone also sets METRIC. GlobalUnitConfigs overrides the measurement
 * methods, and InputViewFactory picks one class or the other by flavour.
 */
package app.units;

import com.dalsanor.dto.logevent.enums.AthleticEvent;
import com.dalsanor.uot.UnitConfiguration;
import com.dalsanor.uot.UnitConfiguration.Builder;
import com.dalsanor.vitalitytoday.R;

import static com.dalsanor.uot.UnitType.BLOOD_PRESSURE;
import static com.dalsanor.uot.UnitType.BLOOD_SUBSTANCE;
import static com.dalsanor.uot.UnitType.LENGTH_LONG;
import static com.dalsanor.uot.UnitType.LENGTH_NORMAL;
import static com.dalsanor.uot.UnitType.LENGTH_SHORT;
import static com.dalsanor.uot.UnitType.PERCENT;
import static com.dalsanor.uot.UnitType.WEIGHT;
import static com.dalsanor.uot.UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL;
import static com.dalsanor.uot.UnitsOfMeasureUtil.UnitOfMeasure.METRIC;

public class DefaultUnitConfigs {
    /**
     * Height is entered as two values: setDualValue turns this on for IMPERIAL, and the second
     * field is limited to the range 0 to 11.
     */
    public UnitConfiguration getHeightConfig() {
        Builder builder = new Builder(LENGTH_NORMAL);

        builder.setMinValue(1.0f, IMPERIAL);
        builder.setMaxValue(8.917f, IMPERIAL);

        // Second-value bounds take no unit-system argument, unlike the first-value bounds.
        builder.setMinSecondValue(0);
        builder.setMaxSecondValue(11);

        builder.setDualValue(true, IMPERIAL);
        return builder.build();
    }

    public UnitConfiguration getWaistConfig() {
        Builder builder = new Builder(LENGTH_SHORT);
        builder.setMinValue(12, IMPERIAL);
        builder.setMaxValue(60, IMPERIAL);
        return builder.build();
    }

    public UnitConfiguration getWeightConfig() {
        Builder builder = new Builder(WEIGHT);
        builder.setMinValue(44, IMPERIAL);
        builder.setMaxValue(550, IMPERIAL);
        return builder.build();
    }

    /**
     * Blood pressure takes two values, the first limited to 40–240 and the second to 20–160, both
     * under IMPERIAL.
     */
    public UnitConfiguration getBloodPressureConfig() {
        Builder builder = new Builder(BLOOD_PRESSURE);
        builder.setMinValue(40, IMPERIAL);
        builder.setMaxValue(240, IMPERIAL);

        builder.setMinSecondValue(20);
        builder.setMaxSecondValue(160);

        // Passes a string resource ID, not text; the validation template is resolved by the
        // library.
        builder.setValidationRuleId(R.string.blood_pressure_validation_rule_template);
        builder.setDualValue(true, IMPERIAL);
        builder.setCompoundValue(false);
        return builder.build();
    }

    public UnitConfiguration getGlucoseConfig() {
        Builder builder = new Builder(BLOOD_SUBSTANCE);
        builder.setMinValue(18, IMPERIAL);
        builder.setMaxValue(455, IMPERIAL);
        return builder.build();
    }

    /**
     * The blood-substance configurations here differ only in their upper bound. LDL and HDL use
     * identical limits.
     */
    public UnitConfiguration getTotalCholesterolConfig() {
        Builder builder = new Builder(BLOOD_SUBSTANCE);
        builder.setMinValue(3, IMPERIAL);
        builder.setMaxValue(773, IMPERIAL);
        return builder.build();
    }

    public UnitConfiguration getLdlConfig() {
        Builder builder = new Builder(BLOOD_SUBSTANCE);
        builder.setMinValue(3, IMPERIAL);
        builder.setMaxValue(386, IMPERIAL);
        return builder.build();
    }

    public UnitConfiguration getHdlConfig() {
        Builder builder = new Builder(BLOOD_SUBSTANCE);
        builder.setMinValue(3, IMPERIAL);
        builder.setMaxValue(386, IMPERIAL);
        return builder.build();
    }

    public UnitConfiguration getTriglyceridesConfig() {
        Builder builder = new Builder(BLOOD_SUBSTANCE);
        builder.setMinValue(3, IMPERIAL);
        builder.setMaxValue(195, IMPERIAL);
        return builder.build();
    }

    /**
     * HbA1c is a percentage from 1 to 25 and accepts decimals.
     */
    public UnitConfiguration getHba1cConfig() {
        Builder builder = new Builder(PERCENT);
        builder.setMinValue(1, IMPERIAL);
        builder.setMaxValue(25, IMPERIAL);
        builder.setDecimalValues(true, IMPERIAL);
        return builder.build();
    }

    /**
     * Limits come from the given event: getMinValue/getMaxValue(false) feed IMPERIAL and (true)
     * feed METRIC. A null event throws NullPointerException.
     */
    public UnitConfiguration getAthleticEventConfig(AthleticEvent athleticEvent) {
        Builder builder = new Builder(LENGTH_LONG);
        builder.setMinValue((float) athleticEvent.getMinValue(false), IMPERIAL);
        builder.setMaxValue((float) athleticEvent.getMaxValue(false), IMPERIAL);
        builder.setMinValue((float) athleticEvent.getMinValue(true), METRIC);
        builder.setMaxValue((float) athleticEvent.getMaxValue(true), METRIC);
        builder.setDecimalValues(true, IMPERIAL);
        builder.setDecimalValues(true, METRIC);
        // The measurement overrides in GlobalUnitConfigs also set this flag, except for blood
        // pressure and HbA1c.
        builder.setMultiMeasurementEnabled(true);
        return builder.build();
    }
}
