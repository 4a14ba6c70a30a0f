/*
 * Holds one activity reading with a numeric value over a start and end time, plus an access flag;
 * being Serializable, it can be passed whole between components.
 */
package com.dalsanor.dto.ixdatix;

import java.io.Serializable;
import java.util.Date;

public class IxdaTixActivityDto implements Serializable {
    public static final String TYPE_STEPS = "STEPS";

    public enum Access {OK, NO_PERMISSIONS}

    /**
     * Each new instance starts with type STEPS and access OK; type has no getter or setter, so
     * only the public field reads or changes it.
     */
    public String type = TYPE_STEPS;
    public int  numericValue;
    public Date startTime;
    public Date endTime;
    public Access access = Access.OK;

    public IxdaTixActivityDto.Access getAccess() {
        return access;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getNumericValue() {
        return numericValue;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setAccess(IxdaTixActivityDto.Access access) {
        this.access = access;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setNumericValue(int numericValue) {
        this.numericValue = numericValue;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
