/*
 * Describes one health result with its name, value, unit, target, description and range; inlines
 * holds further results of the same type, so results can nest as a tree.
 */
package com.dalsanor.dto.healthresult;

import java.io.Serializable;
import java.util.List;

public class HealthResultDataDto implements Serializable
{
    public String id;

    public String name;

    /**
     * value and target are kept as text, so nothing here parses or compares them as numbers.
     */
    public String value;

    public String unit;

    public String target;

    public String description;

    public HealthRange range;

    public List<HealthResultDataDto> inlines;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * Maps the string id to a HealthResultId by exact, case-sensitive constant name:
     * "BloodPressure" gives BloodPressure, while "bloodPressure" throws IllegalArgumentException
     * and a null id throws NullPointerException; both are caught and give Unknown, so this never
     * returns null.
     */
    public HealthResultId getIdEnum() {
        try {
            return HealthResultId.valueOf(getId());
        } catch (Exception e) {
            return HealthResultId.Unknown;
        }
    }

    public List<HealthResultDataDto> getInlines() {
        return inlines;
    }

    public String getName() {
        return name;
    }

    public HealthRange getRange() {
        return range;
    }

    public String getTarget() {
        return target;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInlines(List<HealthResultDataDto> inlines) {
        this.inlines = inlines;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRange(HealthRange range) {
        this.range = range;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
