package com.dalsanor.healthdata.dto.healthdata.submit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Represents a HealthData entry for the HealthData Collection that is part of the HealthData payload.
 * Each instance is a 'set' for a particular day.
 * <p>
 * The item entries contain the 'raw reading' for a particular health data type.
 */
public class HealthDataByDay implements Serializable {

    public final String date;
    public final List<HealthDataEntry> items;

    /**
     * items is a new list filled from list at construction, so later changes to list are not seen
     * here. A null list throws NullPointerException from addAll.
     */
    public HealthDataByDay(String date, Collection<HealthDataEntry> list) {
        this.items = new ArrayList<>();
        this.date = date;
        this.items.addAll(list);
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "HealthDataByDay{" +
                "date='" + date + '\'' +
                ", items=" + items +
                '}';
    }
}
