/*
 * Holds the input limits for one measurement in one unit of measure: minimum, maximum, whether
 * entry takes two parts and whether decimals are allowed. UnitConfiguration.Builder creates one
 * per unit of measure, and every field starts at 0 or false until it is set.
 */
package com.dalsanor.uot;

import java.io.Serializable;

public class Unit implements Serializable {
    public float minValue;
    public float maxValue;
    public boolean dualValue;
    public boolean decimalValues;

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public boolean isDecimalValues() {
        return decimalValues;
    }

    public boolean isDualValue() {
        return dualValue;
    }

    public void setDecimalValues(boolean decimalValues) {
        this.decimalValues = decimalValues;
    }

    public void setDualValue(boolean dualValue) {
        this.dualValue = dualValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }
}
