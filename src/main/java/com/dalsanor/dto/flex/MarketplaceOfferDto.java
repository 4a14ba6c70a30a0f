/*
 * Read-only offer fields filled by Gson; each @SerializedName gives the JSON key, and end_date
 * becomes a Date through the date format the Gson instance is set up with.
 */
package com.dalsanor.dto.flex;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One marketplace offer shown in the news feed.
 */
public class MarketplaceOfferDto implements Serializable {

    @SerializedName("end_date")
    public Date endDate;
    @SerializedName("tag")
    public String tag;
    @SerializedName("title")
    public String title;

    public Date getEndDate() {
        return endDate;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
}
