/*
 * Describes one payment method for an installment plan and the window it applies in, filled by
 * Gson from the JSON keys named in each @SerializedName; all three values are kept as raw strings.
 */
package com.dalsanor.dto.applewatch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstallmentPaymentMethodDto implements Serializable{

    /**
     * The dates stay as unparsed text, so any parsing or comparison happens in the caller; a
     * missing key leaves the field null.
     */
    @SerializedName("effectiveFrom")
    @Expose
    public String effectiveFrom;
    @SerializedName("effectiveTo")
    @Expose
    public String effectiveTo;
    @SerializedName("paymentMethod")
    @Expose
    public String paymentMethod;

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

    public String getPaymentMethod(){
        return paymentMethod;
    }

    public void setPaymentMethod( String paymentMethod ){
        this.paymentMethod = paymentMethod;
    }
}
