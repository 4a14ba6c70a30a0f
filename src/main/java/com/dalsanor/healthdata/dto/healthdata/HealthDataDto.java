/*
 * Serializable wrapper around a single weight reading; the value and unit live in the nested
 * weight object.
 */
package com.dalsanor.healthdata.dto.healthdata;

import java.io.Serializable;

public class HealthDataDto implements Serializable {

    /**
     * May be null, in which case toString prints weight=null.
     */
    public HealthDataGenericDoubleValueDto weight;

    public HealthDataGenericDoubleValueDto getWeight() {
        return weight;
    }

    public void setWeight(HealthDataGenericDoubleValueDto weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "HealthDataDto{" +
                "weight=" + weight +
                '}';
    }
}
