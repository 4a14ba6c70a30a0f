/*
 * Wraps the list of benefits read from the "benefits" key and can also hand it out as an array.
 */
package com.dalsanor.dto.flex;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BenefitsDto implements Serializable
{

    @SerializedName("benefits")
    public ArrayList<BenefitDto> benefits = new ArrayList<BenefitDto>();

    /**
     * A null list gives an empty array; otherwise the elements are copied in list order, so
     * replacing slots in the returned array leaves benefits unchanged.
     */
    public BenefitDto[] getAsArray() {
        if (benefits == null) {
            return new BenefitDto[0];
        }
        List<BenefitDto> list = new ArrayList<>();
        list.addAll(benefits);

        return list.toArray(new BenefitDto[list.size()]);
    }

    public ArrayList<BenefitDto> getBenefits()
    {
        return benefits;
    }

    public void setBenefits(ArrayList<BenefitDto> benefits)
    {
        this.benefits = benefits;
    }
}
