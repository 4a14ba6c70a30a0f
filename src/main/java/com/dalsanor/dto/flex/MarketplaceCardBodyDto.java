/*
 * Carries the body of one marketplace card: its offers plus state for a verified email alert, read
 * from snake_case JSON keys into camelCase fields.
 */
package com.dalsanor.dto.flex;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MarketplaceCardBodyDto implements Serializable
{
    /**
     * No default value, so when the key is absent this stays null and callers must check it before
     * iterating.
     */
    @SerializedName("offers")
    public List<MarketplaceOfferDto> offers;

    /**
     * A primitive boolean, so a missing key reads as false rather than null.
     */
    @SerializedName("verified_email_alert_displayed")
    public boolean verifiedEmailAlertDisplayed;
    @SerializedName("verified_email")
    public String verifiedEmail;
    /**
     * Like offers, this list has no default and stays null when its key is absent.
     */
    @SerializedName("verified_email_alert_ui_event_ids")
    public List<Long> verifiedEmailAlertUiEventIds;

    public List<MarketplaceOfferDto> getOffers()
    {
        return offers;
    }

    public String getVerifiedEmail()
    {
        return verifiedEmail;
    }

    public List<Long> getVerifiedEmailAlertUiEventIds()
    {
        return verifiedEmailAlertUiEventIds;
    }

    public boolean isVerifiedEmailAlertDisplayed()
    {
        return verifiedEmailAlertDisplayed;
    }

    public void setOffers(List<MarketplaceOfferDto> offers)
    {
        this.offers = offers;
    }

    public void setVerifiedEmail(String verifiedEmail)
    {
        this.verifiedEmail = verifiedEmail;
    }

    public void setVerifiedEmailAlertDisplayed(boolean verifiedEmailAlertDisplayed)
    {
        this.verifiedEmailAlertDisplayed = verifiedEmailAlertDisplayed;
    }

    public void setVerifiedEmailAlertUiEventIds(List<Long> verifiedEmailAlertUiEventIds)
    {
        this.verifiedEmailAlertUiEventIds = verifiedEmailAlertUiEventIds;

    }
}
