/*
 * Records one action taken on a purchase, with two timestamps and an action type, all kept as the
 * raw strings Gson reads from the JSON.
 */
package com.dalsanor.dto.applewatch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseActionHistoryDto implements Serializable{

    /**
     * captureDateTime and eventDateTime are separate values from the payload; they are not parsed
     * or checked against each other here, and a missing key leaves either one null.
     */
    @SerializedName("captureDateTime")
    @Expose
    public String captureDateTime;
    @SerializedName("eventDateTime")
    @Expose
    public String eventDateTime;
    @SerializedName("purchaseActionType")
    @Expose
    public String purchaseActionType;

    public String getCaptureDateTime(){
        return captureDateTime;
    }

    public void setCaptureDateTime( String captureDateTime ){
        this.captureDateTime = captureDateTime;
    }

    public String getEventDateTime(){
        return eventDateTime;
    }

    public void setEventDateTime( String eventDateTime ){
        this.eventDateTime = eventDateTime;
    }

    public String getPurchaseActionType(){
        return purchaseActionType;
    }

    public void setPurchaseActionType( String purchaseActionType ){
        this.purchaseActionType = purchaseActionType;
    }
}
