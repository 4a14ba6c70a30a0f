/*
 * Models an installment plan as Gson reads it: the per-installment amount as text, the day within
 * each period, the period unit, the number of installments, and a list of
 * InstallmentPaymentMethodDto entries saying which payment method applies over which window.
 */
package com.dalsanor.dto.applewatch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InstallmentPeriodDto implements Serializable{

    /**
     * Kept as a String, so no numeric rounding happens on parse; any arithmetic needs an explicit
     * conversion by the caller.
     */
    @SerializedName("agreedInstallmentAmount")
    @Expose
    public String agreedInstallmentAmount;
    /**
     * A primitive int, so a missing key reads as 0 rather than null, and 0 cannot be told apart
     * from an absent value.
     */
    @SerializedName("installmentDayOfPeriod")
    @Expose
    public int installmentDayOfPeriod;
    @SerializedName("installmentPaymentMethod")
    @Expose
    public List<InstallmentPaymentMethodDto> installmentPaymentMethod = null;
    @SerializedName("installmentPeriodUnit")
    @Expose
    public String installmentPeriodUnit;
    /**
     * The serialized name must match the JSON key letter for letter, or Gson leaves this field at
     * 0.
     */
    @SerializedName("numberOfInstallmentts")
    @Expose
    public int numberOfInstallmentts;

    public String getAgreedInstallmentAmount(){
        return agreedInstallmentAmount;
    }

    public void setAgreedInstallmentAmount( String agreedInstallmentAmount ){
        this.agreedInstallmentAmount = agreedInstallmentAmount;
    }

    public int getInstallmentDayOfPeriod(){
        return installmentDayOfPeriod;
    }

    public void setInstallmentDayOfPeriod( int installmentDayOfPeriod ){
        this.installmentDayOfPeriod = installmentDayOfPeriod;
    }

    public List<InstallmentPaymentMethodDto> getInstallmentPaymentMethod(){
        return installmentPaymentMethod;
    }

    public void setInstallmentPaymentMethod( List<InstallmentPaymentMethodDto> installmentPaymentMethod ){
        this.installmentPaymentMethod = installmentPaymentMethod;
    }

    public String getInstallmentPeriodUnit(){
        return installmentPeriodUnit;
    }

    public void setInstallmentPeriodUnit( String installmentPeriodUnit ){
        this.installmentPeriodUnit = installmentPeriodUnit;
    }

    public int getNumberOfInstallmentts(){
        return numberOfInstallmentts;
    }

    public void setNumberOfInstallmentts( int numberOfInstallmentts ){
        this.numberOfInstallmentts = numberOfInstallmentts;
    }
}
