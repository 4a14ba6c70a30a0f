/*
 * Carries an entity number and two engagement flags, with Gson names given for two of them; unlike
 * the neighbouring settings types it does not implement Serializable.
 */
package com.dalsanor.dto.common;

import com.google.gson.annotations.SerializedName;

public class UserEngagementDto {
    /**
     * Boxed, so an absent number stays null rather than zero.
     */
    @SerializedName("entityNo")
    public Long entityNo;

    @SerializedName("vitalityCheck")
    public boolean vitalityCheck;

    public boolean engaged;

    public Long getEntityNo() {
        return entityNo;
    }

    public boolean isEngaged() {
        return engaged;
    }

    public boolean isVitalityCheck() {
        return vitalityCheck;
    }

    public void setEngaged(boolean engaged) {
        this.engaged = engaged;
    }

    public void setEntityNo(Long entityNo) {
        this.entityNo = entityNo;
    }

    public void setVitalityCheck(boolean vitalityCheck) {
        this.vitalityCheck = vitalityCheck;
    }
}
