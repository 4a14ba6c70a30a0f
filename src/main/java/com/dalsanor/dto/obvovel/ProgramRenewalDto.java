/*
 * Holds the program year renewal date as a widget body with the inherited up-to-date flag.
 */
package com.dalsanor.dto.obvovel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ProgramRenewalDto extends CachebleImpl implements Serializable
{
    /**
     * Read from the "programYearRenewal" key, and null when it is never set.
     */
    @SerializedName("programYearRenewal")
    public Date programYearRenewal;

    public Date getProgramYearRenewal() {
        return programYearRenewal;
    }

    public void setProgramYearRenewal(Date programYearRenewal) {
        this.programYearRenewal = programYearRenewal;
    }
}
