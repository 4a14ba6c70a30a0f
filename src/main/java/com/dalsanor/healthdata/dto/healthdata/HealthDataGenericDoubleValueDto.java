/*
 * Serializable value and unit pair; value is a primitive double that defaults to 0, and the unit
 * is free text that stays null until set.
 */
package com.dalsanor.healthdata.dto.healthdata;

import java.io.Serializable;

/**
 * A numeric value with its unit, such as a weight in kilograms.
 */
public class HealthDataGenericDoubleValueDto implements Serializable {

    public double value;
    public String unitOfMeasurement;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getUnitOfMeasurement() {
        return unitOfMeasurement;
    }

    public void setUnitOfMeasurement(String unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    @Override
    public String toString() {
        // Prints both fields, for example HealthDataGenericDoubleValueDto{value=72.5,
        // unitOfMeasurement='kg'}.
        return "HealthDataGenericDoubleValueDto{" +
                "value=" + value +
                ", unitOfMeasurement='" + unitOfMeasurement + '\'' +
                '}';
    }
}
