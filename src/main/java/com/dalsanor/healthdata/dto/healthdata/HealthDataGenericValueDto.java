/*
 * Holds one measurement as a text value paired with a unit label, serializable and exposed through
 * public fields and bean accessors.
 */
package com.dalsanor.healthdata.dto.healthdata;

import java.io.Serializable;

public class HealthDataGenericValueDto implements Serializable {

    /**
     * Unit labels meant for unitOfMeasurement; the setter accepts any string, so they are not
     * enforced.
     */
    public static final String UNIT_CALORIES = "KILOCALORIES";
    public static final String UNIT_WEIGHT = "KILOGRAMS";

    /**
     * Kept as text, so callers that need a number must parse it.
     */
    public String value;
    public String unitOfMeasurement;

    public String getUnitOfMeasurement() {
        return unitOfMeasurement;
    }

    public String getValue() {
        return value;
    }

    public void setUnitOfMeasurement(String unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Quotes both fields, e.g. value 72.5 in KILOGRAMS prints
     * HealthDataGenericValueDto{value='72.5', unitOfMeasurement='KILOGRAMS'}.
     */
    @Override
    public String toString() {
        return "HealthDataGenericValueDto{" +
                "value='" + value + '\'' +
                ", unitOfMeasurement='" + unitOfMeasurement + '\'' +
                '}';
    }
}
