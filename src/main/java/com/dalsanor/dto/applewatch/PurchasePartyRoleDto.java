/*
 * Links a purchase to a party by numeric id and names the role that party plays, as read by Gson.
 */
package com.dalsanor.dto.applewatch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchasePartyRoleDto implements Serializable{

    /**
     * Primitive int: an absent partyId key yields 0, not null.
     */
    @SerializedName("partyId")
    @Expose
    public int partyId;
    @SerializedName("purchasePartyRoleType")
    @Expose
    public String purchasePartyRoleType;

    public int getPartyId(){
        return partyId;
    }

    public void setPartyId( int partyId ){
        this.partyId = partyId;
    }

    public String getPurchasePartyRoleType(){
        return purchasePartyRoleType;
    }

    public void setPurchasePartyRoleType( String purchasePartyRoleType ){
        this.purchasePartyRoleType = purchasePartyRoleType;
    }
}
