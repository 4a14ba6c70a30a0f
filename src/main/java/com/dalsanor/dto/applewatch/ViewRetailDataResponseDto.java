/*
 * Aggregates what is returned for one purchase: its numeric id, the product, the installment plan,
 * and lists of states, party roles, amounts, references and action history. Gson fills the nested
 * DTOs from the matching JSON objects and arrays, and AppleWatchPurchaseDto holds a list of these
 * records. Getters and setters only pass references through, so changes made to a returned list
 * are seen by every holder of this object.
 */
package com.dalsanor.dto.applewatch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ViewRetailDataResponseDto implements Serializable{

    @SerializedName("installmentPeriod")
    @Expose
    public InstallmentPeriodDto installmentPeriod;
    /**
     * Primitive int: a missing key reads as 0, so 0 cannot signal an absent id.
     */
    @SerializedName("purchaseId")
    @Expose
    public int purchaseId;
    @SerializedName("purchaseProduct")
    @Expose
    public PurchaseProductDto purchaseProduct;
    /**
     * The list fields start as null and stay null when their key is missing, while an empty JSON
     * array gives an empty list, so callers may need to handle both cases.
     */
    @SerializedName("purchaseState")
    @Expose
    public List<PurchaseStateDto> purchaseState = null;
    @SerializedName("purchasePartyRole")
    @Expose
    public List<PurchasePartyRoleDto> purchasePartyRole = null;
    @SerializedName("amount")
    @Expose
    public List<AmountDto> amount = null;
    @SerializedName("purchaseReference")
    @Expose
    public List<PurchaseReferenceDto> purchaseReference = null;
    @SerializedName("purchaseActionHistory")
    @Expose
    public List<PurchaseActionHistoryDto> purchaseActionHistory = null;

    /**
     * Accessors return the stored reference itself, with no copy and no null replacement.
     */
    public List<AmountDto> getAmount(){
        return amount;
    }

    public InstallmentPeriodDto getInstallmentPeriod(){
        return installmentPeriod;
    }

    public List<PurchaseActionHistoryDto> getPurchaseActionHistory(){
        return purchaseActionHistory;
    }

    public int getPurchaseId(){
        return purchaseId;
    }

    public List<PurchasePartyRoleDto> getPurchasePartyRole(){
        return purchasePartyRole;
    }

    public PurchaseProductDto getPurchaseProduct(){
        return purchaseProduct;
    }

    public List<PurchaseReferenceDto> getPurchaseReference(){
        return purchaseReference;
    }

    public List<PurchaseStateDto> getPurchaseState(){
        return purchaseState;
    }

    public void setAmount( List<AmountDto> amount ){
        this.amount = amount;
    }

    public void setInstallmentPeriod( InstallmentPeriodDto installmentPeriod ){
        this.installmentPeriod = installmentPeriod;
    }

    public void setPurchaseActionHistory( List<PurchaseActionHistoryDto> purchaseActionHistory ){
        this.purchaseActionHistory = purchaseActionHistory;
    }

    public void setPurchaseId( int purchaseId ){
        this.purchaseId = purchaseId;
    }

    public void setPurchasePartyRole( List<PurchasePartyRoleDto> purchasePartyRole ){
        this.purchasePartyRole = purchasePartyRole;
    }

    public void setPurchaseProduct( PurchaseProductDto purchaseProduct ){
        this.purchaseProduct = purchaseProduct;
    }

    public void setPurchaseReference( List<PurchaseReferenceDto> purchaseReference ){
        this.purchaseReference = purchaseReference;
    }

    public void setPurchaseState( List<PurchaseStateDto> purchaseState ){
        this.purchaseState = purchaseState;
    }
}
