/*
 * Holds a list of progress items and an info popup text behind plain accessors. items stays null
 * until set, and Java serialization of an instance also needs each ProgressItemDto in that list to
 * be serializable.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;
import java.util.ArrayList;

public class BenefitProgressDto implements Serializable {
    public ArrayList<ProgressItemDto> items;
    public String infoPopup;

    public BenefitProgressDto() {
    }

    public String getInfoPopup() {
        return infoPopup;
    }

    public ArrayList<ProgressItemDto> getItems() {
        return items;
    }

    public void setInfoPopup(String infoPopup) {
        this.infoPopup = infoPopup;
    }

    public void setItems(ArrayList<ProgressItemDto> items) {
        this.items = items;
    }
}
