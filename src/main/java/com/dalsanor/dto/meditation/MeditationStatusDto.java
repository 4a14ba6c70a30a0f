/*
 * Combines meditation progress over the program year with the daily progress, either of which may
 * be null if absent.
 */
package com.dalsanor.dto.meditation;

import java.io.Serializable;

public class MeditationStatusDto implements Serializable {

    public ProgramYearProgressDto programYearProgress;

    public DailyProgressDto dailyProgress;

    public DailyProgressDto getDailyProgress() {
        return dailyProgress;
    }

    public ProgramYearProgressDto getProgramYearProgress() {
        return programYearProgress;
    }

    public void setDailyProgress(DailyProgressDto dailyProgress) {
        this.dailyProgress = dailyProgress;
    }

    public void setProgramYearProgress(ProgramYearProgressDto programYearProgress) {
        this.programYearProgress = programYearProgress;
    }
}
