/*
 * A single-field result object for a reward confirmation; its only state is a String that stays
 * null until the setter or a direct field write fills it.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;

public class RewardConfirmationDto implements Serializable {

    /**
     * Redemption URL of the confirmed reward.
     */
    public String redemptionUrl;

    public RewardConfirmationDto() {
    }

    public String getRedemptionUrl() {
        return redemptionUrl;
    }

    public void setRedemptionUrl(String redemptionUrl) {
        this.redemptionUrl = redemptionUrl;
    }

}
