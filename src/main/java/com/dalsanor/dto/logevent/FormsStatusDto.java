/*
 * Top-level form status: the date form submission starts and the per-entity submission statuses.
 * Both getters return the stored Date and list objects themselves, not copies, so a caller that
 * modifies them changes this instance.
 */
package com.dalsanor.dto.logevent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class FormsStatusDto implements Serializable {
    public Date formSubmissionStartDate;
    public ArrayList<FormSubmissionStatusDto> userSubmissionStatuses;

    public Date getFormSubmissionStartDate() {
        return formSubmissionStartDate;
    }

    public ArrayList<FormSubmissionStatusDto> getUserSubmissionStatuses() {
        return userSubmissionStatuses;
    }

    public void setFormSubmissionStartDate(Date formSubmissionStartDate) {
        this.formSubmissionStartDate = formSubmissionStartDate;
    }

    public void setUserSubmissionStatuses(ArrayList<FormSubmissionStatusDto> userSubmissionStatuses) {
        this.userSubmissionStatuses = userSubmissionStatuses;
    }
}
