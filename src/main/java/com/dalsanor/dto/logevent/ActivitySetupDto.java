/*
 * Pairs an activity type code with a display label and makes the pair serializable. It is also
 * sortable by label, with any entry labelled as the localized "other" string always placed last.
 */
package com.dalsanor.dto.logevent;

import androidx.annotation.NonNull;

import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

import java.io.Serializable;

public class ActivitySetupDto implements Serializable, Comparable<ActivitySetupDto> {
    public static final String COVID_VACCINE = "COVID_VACCINE";

    public String activityType;
    public String label;

    public String getActivityType() {
        return activityType;
    }

    public String getLabel() {
        return label;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ActivitySetupDto() {
    }

    public ActivitySetupDto(String type, String description) {
        this.activityType = type;
        this.label = description;
    }

    /**
     * Needs the application context and non-null labels on both objects, or it throws. If this
     * label matches "other" (ignoring case), it sorts after the argument. If only the argument's
     * does, it sorts before. Otherwise labels compare case-sensitively, so "Yoga" precedes "Other"
     * and "Basketball" precedes "Yoga".
     */
    @Override
    public int compareTo(@NonNull ActivitySetupDto ad) {
        if (getLabel().equalsIgnoreCase(Application.getAppContext().getString(R.string.other)))
            return 1;

        if (ad.getLabel().equalsIgnoreCase(Application.getAppContext().getString(R.string.other)))
            return -1;

        return getLabel().compareTo(ad.getLabel());
    }
}
