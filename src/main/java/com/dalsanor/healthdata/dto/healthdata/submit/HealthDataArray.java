package com.dalsanor.healthdata.dto.healthdata.submit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the HealthDataArray that is part of the HealthData payload. It holds the
 * {@link HealthDataByDay} sets, one per day.
 * <p>
 * The item entries contain the 'raw reading' for a particular health data type.
 */
public class HealthDataArray implements Serializable {

    /**
     * The field is final but the list is mutable. Callers add one HealthDataByDay set per day to
     * this list, which starts empty and is never replaced.
     */
    public final List<HealthDataByDay> byDay;

    public HealthDataArray() {
        byDay = new ArrayList<>();
    }

    public List<HealthDataByDay> getByDay() {
        return byDay;
    }

    @Override
    public String toString() {
        return "HealthDataArray{" +
                "byDay=" + byDay +
                '}';
    }
}
