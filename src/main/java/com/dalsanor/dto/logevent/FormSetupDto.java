/*
 * Describes one loggable form: a label, a description, a type and a structure, plus the activity
 * choices it offers. The type and structure are stored as raw strings and converted to FormType
 * and FormStructure only when read. Callers can still see the raw value when it matches no enum
 * constant.
 */
package com.dalsanor.dto.logevent;

import androidx.annotation.NonNull;

import com.dalsanor.dto.logevent.enums.FormStructure;
import com.dalsanor.dto.logevent.enums.FormType;

import java.io.Serializable;
import java.util.ArrayList;

public class FormSetupDto implements Serializable, Comparable<FormSetupDto> {
    public String label;
    public String description;
    public String formType;
    public String structure;
    public ArrayList<ActivitySetupDto> activitiesSetup;

    public ArrayList<ActivitySetupDto> getActivitiesSetup() {
        return activitiesSetup;
    }

    public String getDescription() {
        // A missing description reads as an empty string, so callers can display it without a null
        // check.
        return description == null ? "": description;
    }

    public FormType getFormType() {
        // valueOf throws on null or on a name that is not an exact constant name. Both cases are
        // caught here and give null, so callers must check for null. The raw text stays available
        // through getFromTypeString.
        try {
            return FormType.valueOf(formType);
        } catch (Exception e) {
            return null;
        }
    }

    public String getFromTypeString() {
        return formType;
    }

    public String getLabel() {
        return label;
    }

    public FormStructure getStructure() {
        // Same rule as getFormType: a null or unknown structure string gives null, not an
        // exception.
        try {
            return FormStructure.valueOf(structure);
        } catch (Exception e) {
            return null;
        }
    }

    public String getStructureString() {
        return structure;
    }

    public void setActivitiesSetup(ArrayList<ActivitySetupDto> activitiesSetup) {
        this.activitiesSetup = activitiesSetup;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFromTypeString(String formType) {
        this.formType = formType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStructureString(String structure) {
        this.structure = structure;
    }

    /**
     * Orders forms by label, case-sensitively. Both labels must be non-null.
     */
    @Override
    public int compareTo(@NonNull FormSetupDto fd) {
        return getLabel().compareTo(fd.getLabel());
    }
}
