/*
 * Describes one state of a purchase over an effective window: a status, a broader category and
 * from/to bounds kept as unparsed strings. A purchase holds a list of these, so picking the one
 * that applies, by date or otherwise, is left to the caller.
 */
package com.dalsanor.dto.applewatch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseStateDto implements Serializable{

    /**
     * effectiveTo can be absent from the JSON, which leaves it null; code that compares windows
     * has to handle that.
     */
    @SerializedName("effectiveFrom")
    @Expose
    public String effectiveFrom;
    @SerializedName("effectiveTo")
    @Expose
    public String effectiveTo;
    @SerializedName("purchaseStatus")
    @Expose
    public String purchaseStatus;
    @SerializedName("stateCategory")
    @Expose
    public String stateCategory;

    public String getEffectiveFrom(){
        return effectiveFrom;
    }

    public void setEffectiveFrom( String effectiveFrom ){
        this.effectiveFrom = effectiveFrom;
    }

    public String getEffectiveTo(){
        return effectiveTo;
    }

    public void setEffectiveTo( String effectiveTo ){
        this.effectiveTo = effectiveTo;
    }

    public String getPurchaseStatus(){
        return purchaseStatus;
    }

    public void setPurchaseStatus( String purchaseStatus ){
        this.purchaseStatus = purchaseStatus;
    }

    public String getStateCategory(){
        return stateCategory;
    }

    public void setStateCategory( String stateCategory ){
        this.stateCategory = stateCategory;
    }
}
