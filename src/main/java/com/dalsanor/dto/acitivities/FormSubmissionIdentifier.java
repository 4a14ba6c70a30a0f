/*
 * Pairs an activity type and a form type read from JSON keys of the same names. It is
 * Serializable, so a JalvaVanActivity holding it can be serialized whole.
 */
package com.dalsanor.dto.acitivities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FormSubmissionIdentifier implements Serializable {

    @SerializedName("activityType")
    public String activityType;

    @SerializedName("formType")
    public String formType;

    public String getActivityType() {
        return activityType;
    }

    public String getFormType() {
        return formType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

}
