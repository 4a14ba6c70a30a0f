/*
 * Holds a vitality age together with the list of health results.
 */
package com.dalsanor.dto.healthresult;

import java.io.Serializable;
import java.util.List;

public class HealthResultsDto implements Serializable
{
    /**
     * An int, so it reads 0 until set; items has no default and stays null until set.
     */
    public int vitalityAge;

    public List<HealthResultDataDto> items;

    public List<HealthResultDataDto> getItems() {
        return items;
    }

    public int getVitalityAge() {
        return vitalityAge;
    }

    public void setItems(List<HealthResultDataDto> items) {
        this.items = items;
    }

    public void setVitalityAge(int vitalityAge) {
        this.vitalityAge = vitalityAge;
    }
}
