/*
 * Holds the daily points target used in meditation progress.
 */
package com.dalsanor.dto.meditation;

import java.io.Serializable;

public class DailyProgressDto implements Serializable {
    public int pointsDailyTarget;

    public int getPointsDailyTarget() {
        return pointsDailyTarget;
    }

    public void setPointsDailyTarget(int pointsDailyTarget) {
        this.pointsDailyTarget = pointsDailyTarget;
    }
}
