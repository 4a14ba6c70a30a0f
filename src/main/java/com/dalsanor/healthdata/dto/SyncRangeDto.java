/*
 * Carries a sync's date range as two serializable Date fields, exposed both publicly and through
 * bean accessors.
 */
package com.dalsanor.healthdata.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Date range covered by a sync
 */

public class SyncRangeDto implements Serializable {

    /**
     * The setters store the given Date reference as it is, and null is allowed.
     */
    public Date syncFrom;
    public Date syncTo;

    public SyncRangeDto() {
    }

    public Date getSyncFrom() {
        return syncFrom;
    }

    public Date getSyncTo() {
        return syncTo;
    }

    public void setSyncFrom(Date syncFrom) {
        this.syncFrom = syncFrom;
    }

    public void setSyncTo(Date syncTo) {
        this.syncTo = syncTo;
    }
}
