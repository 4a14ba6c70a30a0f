/*
 * Kinds of athletic events. Each one records whether a distance is entered, whether it is a
 * triathlon, and the allowed distance range in metric and imperial units. The getters pick the
 * bound for the unit system the caller asks for.
 */
package com.dalsanor.dto.logevent.enums;

public enum AthleticEvent {
    /**
     * Six-argument entries carry a real range. For CYCLING, getMinValue(true) gives 10 and
     * getMinValue(false) gives 6.2. OTHER keeps the running range even though it does not show a
     * distance.
     */
    RUNNING_WALKING(true, false, 3d, 300d, 1.9d, 300d),
    CYCLING(true, false, 10d, 300d, 6.2d, 300d),
    SPRINT(false, true),
    SUPER_SPRINT_TRIATHLON(false, true),
    FULL_TRIATHLON(false, true),
    OTHER(false, false, 3d, 300d, 1.9d, 300d);

    public final boolean mShowDistance;
    public final boolean mTriathlon;
    public final double mMinValueMetric;
    public final double mMaxValueMetric;
    public final double mMinValueImperial;
    public final double mMaxValueImperial;

    AthleticEvent(boolean showDistance, boolean triathlon, double minValueMetric, double maxValueMetric, double minValueImperial, double maxValueImperial)  {
        this.mShowDistance = showDistance;
        this.mTriathlon = triathlon;
        this.mMinValueMetric = minValueMetric;
        this.mMaxValueMetric = maxValueMetric;
        this.mMinValueImperial = minValueImperial;
        this.mMaxValueImperial = maxValueImperial;
    }

    /**
     * Used by the three triathlon entries. Every bound is set to -1, which the getters return
     * unchanged, so callers must not read -1 as a real distance limit.
     */
    AthleticEvent(boolean showDistance, boolean triathlon)  {
        this.mShowDistance = showDistance;
        this.mTriathlon = triathlon;
        this.mMinValueMetric = -1d;
        this.mMaxValueMetric = -1d;
        this.mMinValueImperial = -1d;
        this.mMaxValueImperial = -1d;
    }

    public double getMaxValue(boolean isMetricUnits) {
        return isMetricUnits ? mMaxValueMetric : mMaxValueImperial;
    }

    public double getMinValue(boolean isMetricUnits) {
        return isMetricUnits ? mMinValueMetric : mMinValueImperial;
    }

    public boolean isShowDistance() {
        return mShowDistance;
    }

    public boolean isTriathlon() {
        return mTriathlon;
    }
}
