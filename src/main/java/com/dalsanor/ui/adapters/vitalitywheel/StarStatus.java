/*
 * Maps each star progress state to two drawable resource ids, a small one and a regular one;
 * getResId picks between them by size. IN_PROGRESS and NOT_STARTED share the same small id.
 */
package com.dalsanor.ui.adapters.vitalitywheel;

public enum StarStatus {
    COMPLETED(2131231288, 2131231295),
    IN_PROGRESS(2131231289, 2131231296),
    NOT_STARTED(2131231289, 2131231297),;

    public final int mSmallResId;
    public final int mResId;

    StarStatus(int iSmallResId, int iResId) {
        mSmallResId = iSmallResId;
        mResId = iResId;
    }

    public int getResId(boolean iSmallSize) {
        return iSmallSize ? mSmallResId : mResId;
    }
}
