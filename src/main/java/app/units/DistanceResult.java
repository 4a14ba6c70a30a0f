package app.units;

import com.dalsanor.uot.UnitsOfMeasureUtil;

/**
 * One reading picked in a data input view: the value worked out from the entered fields, the two
 * entered fields themselves and the unit system they were entered in. -1 marks an invalid entry.
 * For blood pressure the two fields are the systolic and the diastolic reading.
 */
public class DistanceResult {

    public final float value;
    public final float primaryValue;
    public final float secondaryValue;
    public final UnitsOfMeasureUtil.UnitOfMeasure unitOfMeasure;

    public DistanceResult(float value, float primaryValue, float secondaryValue, UnitsOfMeasureUtil.UnitOfMeasure unitOfMeasure) {
        this.value = value;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.unitOfMeasure = unitOfMeasure;
    }

    public float getValue() {
        return value;
    }

    public UnitsOfMeasureUtil.UnitOfMeasure getUnit() {
        return unitOfMeasure;
    }

    public UnitsOfMeasureUtil.UnitOfMeasure getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public float getSystolic() {
        return primaryValue;
    }

    public float getDiastolic() {
        return secondaryValue;
    }
}
