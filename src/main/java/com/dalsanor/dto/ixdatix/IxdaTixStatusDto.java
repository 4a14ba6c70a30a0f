/*
 * Wraps the progress of the current cycle in one field, which stays null until it is set.
 */
package com.dalsanor.dto.ixdatix;

import java.io.Serializable;

public class IxdaTixStatusDto implements Serializable {
    public IxdaTixCycleDto currentSleepCycleProgress;

    public IxdaTixCycleDto getCurrentSleepCycleProgress() {
        return currentSleepCycleProgress;
    }

    public void setCurrentSleepCycleProgress(IxdaTixCycleDto currentSleepCycleProgress) {
        this.currentSleepCycleProgress = currentSleepCycleProgress;
    }
}
