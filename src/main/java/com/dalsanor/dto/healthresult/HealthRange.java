/*
 * Classifies a health result as in range, out of range or unknown, and ties each class to the
 * drawable resource shown as its indicator.
 */
package com.dalsanor.dto.healthresult;

import com.dalsanor.vitalitytoday.R;

public enum HealthRange
{
    IN_RANGE(R.drawable.icon_vhr_well),
    OUT_OF_RANGE(R.drawable.icon_vhr_improve),
    UNKNOWN(R.drawable.icon_vhr_more_info),;

    public int mIndicatorResourceId;

    HealthRange(int indicatorResourceId) {
        this.mIndicatorResourceId = indicatorResourceId;
    }

    public int getIndicatorResourceId() {
        return mIndicatorResourceId;
    }
}
