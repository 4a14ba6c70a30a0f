/*
 * Pairs a purchase reference value with a type string saying what kind of reference it is; a
 * purchase carries a list of these.
 */
package com.dalsanor.dto.applewatch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseReferenceDto implements Serializable{

    /**
     * Both values are plain strings from the JSON, and Gson leaves either null when its key is
     * missing.
     */
    @SerializedName("purchaseReference")
    @Expose
    public String purchaseReference;
    @SerializedName("purchaseReferenceType")
    @Expose
    public String purchaseReferenceType;

    public String getPurchaseReference(){
        return purchaseReference;
    }

    public void setPurchaseReference( String purchaseReference ){
        this.purchaseReference = purchaseReference;
    }

    public String getPurchaseReferenceType(){
        return purchaseReferenceType;
    }

    public void setPurchaseReferenceType( String purchaseReferenceType ){
        this.purchaseReferenceType = purchaseReferenceType;
    }
}
