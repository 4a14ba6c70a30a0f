/*
 * Pairs each status with four resource values: a large and a small drawable, a label string and a
 * colour, which the UI reads back through getters. Several statuses share values, so future and
 * active look alike and disabled shows the not-achieved label. The three static methods return
 * fixed subsets, each as a new array on every call, so a caller that changes one affects no other
 * caller.
 */
package com.dalsanor.dto;

import com.dalsanor.vitalitytoday.R;

/**
 * Statuses used by UI.
 */
public enum DpmStatus {

    future(2131231087, 2131231088, R.string.in_progress, R.color.in_progress),

    active(2131231087, 2131231088, R.string.in_progress, R.color.in_progress),

    achieved(2131230915, 2131230916, R.string.achieved, R.color.achieved),

    claimed(2131230915, 2131230916, R.string.claimed, R.color.achieved),

    notachieved(2131231043, 2131231044, R.string.not_achieved, R.color.not_achieved),

    nonqualifying(2131231043, 2131231044, R.string.non_qualifying, R.color.not_achieved),

    disabled(2131231043, 2131231044, R.string.not_achieved, R.color.not_achieved),

    pending(2131231068, 2131231069, R.string.pending, R.color.pending),

    notstarted(2131231042, 2131231042, R.string.not_started, R.color.not_started),

    notattempted(2131231104, R.drawable.ic_sleepweel_notattempted, R.string.not_attempted, R.color.not_started),

    notstartedcorporate(R.drawable.transparent_drawable, R.drawable.transparent_drawable, R.string.earn_points_for_minutes, R.color.new_dark_grey_3),

    future_pending(2131231087, 2131231088, R.string.pending, R.color.in_progress),

    /**
     * Fallback status; it shares the pending icons and colour but has its own label.
     */
    unknown(2131231068, 2131231069, R.string.unknown, R.color.pending);

    public final int mDrawableResourceIdLarge;

    public final int mDrawableResourceIdSmall;

    public final int mStringResourceId;

    public final int mColorId;

    private DpmStatus(int drawableResourceIdLarge, int drawableResourceIdSmall, int stringResourceId, int colorId) {
        mDrawableResourceIdLarge = drawableResourceIdLarge;
        mDrawableResourceIdSmall = drawableResourceIdSmall;
        mStringResourceId = stringResourceId;
        mColorId = colorId;
    }

    /**
     * Seven statuses; claimed, nonqualifying, notstarted, notattempted, notstartedcorporate and
     * future_pending are left out.
     */
    public static DpmStatus[] melvoZoValues() {
        return new DpmStatus[]{future, active, achieved, notachieved, disabled, pending, unknown};
    }



    /**
     * Attempt outcomes; notattempted takes the place that active has in the other subsets, and
     * nonqualifying appears only here.
     */
    public static DpmStatus[] ixdaTixAttemptValues() {
        return new DpmStatus[]{notattempted, achieved, notachieved, nonqualifying};
    }


    /**
     * Cycle outcomes; claimed appears only in this subset.
     */
    public static DpmStatus[] ixdaTixCycleValues() {
        return new DpmStatus[]{active, achieved, notachieved, claimed};
    }

    public int getColorId() {
        return mColorId;
    }

    public int getDrawableResourceIdLarge() {
        return mDrawableResourceIdLarge;
    }

    public int getDrawableResourceIdSmall() {
        return mDrawableResourceIdSmall;
    }

    public int getStringResourceId() {
        return mStringResourceId;
    }
}
