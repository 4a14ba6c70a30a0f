/*
 * Holds the top-level result of a purchase lookup as Gson reads it: a single list of
 * ViewRetailDataResponseDto records under the JSON key viewRetailDataResponse.
 */
package com.dalsanor.dto.applewatch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppleWatchPurchaseDto implements Serializable{

    /**
     * Starts as null and stays null when the key is absent, so callers must check before
     * iterating.
     */
    @SerializedName("viewRetailDataResponse")
    @Expose
    public List<ViewRetailDataResponseDto> viewRetailDataResponse = null;

    public List<ViewRetailDataResponseDto> getViewRetailDataResponse(){
        return viewRetailDataResponse;
    }

    public void setViewRetailDataResponse( List<ViewRetailDataResponseDto> viewRetailDataResponse ){
        this.viewRetailDataResponse = viewRetailDataResponse;
    }
}
