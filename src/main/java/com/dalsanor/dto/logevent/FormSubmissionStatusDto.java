/*
 * Submission state for one entity: its number, whether it is suspended, and the forms set up for
 * it. The getter hands back the stored list itself, so changes made through it show up in this
 * object.
 */
package com.dalsanor.dto.logevent;

import java.io.Serializable;
import java.util.ArrayList;

public class FormSubmissionStatusDto implements Serializable {
    public long entityNo;
    public boolean suspended;
    public ArrayList<FormSetupDto> formsSetup;

    public long getEntityNo() {
        return entityNo;
    }

    public ArrayList<FormSetupDto> getFormsSetup() {
        return formsSetup;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setEntityNo(long entityNo) {
        this.entityNo = entityNo;
    }

    public void setFormsSetup(ArrayList<FormSetupDto> formsSetup) {
        this.formsSetup = formsSetup;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
