/*
 * Reports one tracking run for the cycle named by sleepCycleId: its start and end times, the
 * activity readings collected, and whether the run was canceled.
 */
package com.dalsanor.dto.ixdatix;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class IxdaTixTrackingResultDto implements Serializable {
    public long sleepCycleId;
    public Date startTime;
    public Date endTime;
    /**
     * Null until set; the list serializes along with this object only when the list implementation
     * is itself Serializable, as ArrayList is.
     */
    public List<IxdaTixActivityDto> activities;
    /**
     * Defaults to false for a new instance.
     */
    public boolean canceled;

    public List<IxdaTixActivityDto> getActivities() {
        return activities;
    }

    public Date getEndTime() {
        return endTime;
    }

    public long getSleepCycleId() {
        return sleepCycleId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setActivities(List<IxdaTixActivityDto> activities) {
        this.activities = activities;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setSleepCycleId(long sleepCycleId) {
        this.sleepCycleId = sleepCycleId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
