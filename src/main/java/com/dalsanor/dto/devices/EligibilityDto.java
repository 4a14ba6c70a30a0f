/*
 * Holds two eligibility flags read from snake-case JSON keys, mapped by Gson annotations onto
 * camel-case fields; both stay false when a key is absent.
 */
package com.dalsanor.dto.devices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EligibilityDto implements Serializable {

    @Expose
    @SerializedName("aw_eligible")
    public boolean awEligible;

    @Expose
    @SerializedName("d_device_eligible")
    public boolean dDeviceEligible;

    public boolean isAwEligible() {
        return awEligible;
    }

    public boolean isdDeviceEligible() {
        return dDeviceEligible;
    }

    public void setAwEligible(boolean awEligible) {
        this.awEligible = awEligible;
    }

    public void setdDeviceEligible(boolean dDeviceEligible) {
        this.dDeviceEligible = dDeviceEligible;
    }
}
