/*
 * Groups cycles into two lists, one for the current program year and one for earlier years. Both
 * lists start as null and stay so until set, so readers must handle null as well as empty.
 */
package com.dalsanor.dto.ixdatix;

import java.io.Serializable;
import java.util.List;

public class IxdaTixCyclesHistoryDto implements Serializable {
    public List<IxdaTixCycleDto> currentProgramYear;
    public List<IxdaTixCycleDto> previousProgramYears;

    public List<IxdaTixCycleDto> getCurrentProgramYear() {
        return currentProgramYear;
    }

    public List<IxdaTixCycleDto> getPreviousProgramYears() {
        return previousProgramYears;
    }

    public void setCurrentProgramYear(List<IxdaTixCycleDto> currentProgramYear) {
        this.currentProgramYear = currentProgramYear;
    }

    public void setPreviousProgramYears(List<IxdaTixCycleDto> previousProgramYears) {
        this.previousProgramYears = previousProgramYears;
    }
}
