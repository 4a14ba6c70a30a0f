/*
 * Groups the dashboard widgets that arrive together, one field per widget, each a WidgetDto that
 * pairs a typed body with a priority, a state and a type. Callers read a widget through its getter
 * and then read its body; any field, and any body, can be null when it was never set. Every getter
 * and setter passes the reference straight through, with no copy and no check.
 */
package com.dalsanor.dto.obvovel;

import com.dalsanor.dto.common.PointsStatusDto;
import com.dalsanor.dto.eip.EmployerIncentiveDto;

import java.io.Serializable;

public class ObvoVelDto implements Serializable
{
    /**
     * WidgetDto requires T to implement Cacheble, so every body type used here, including
     * PointsStatusDto and EmployerIncentiveDto from other packages, must provide isUpToDate.
     */
    public WidgetDto<PointsStatusDto> pointsStatus;
    public WidgetDto<PersonalPathwayDto> personalPathway;
    public WidgetDto<WeeklyTargetDto> weeklyTarget;
    public WidgetDto<VitalityWheelDto> vitalityWheel;
    public WidgetDto<VitalityBucksDto> vitalityBucks;
    /**
     * The body is an IxdaTixDto, whose status getter substitutes active for null.
     */
    public WidgetDto<IxdaTixDto> ixdaTix;
    /**
     * The incentive plan reuses EmployerIncentiveDto as its body instead of a type from this
     * package.
     */
    public WidgetDto<EmployerIncentiveDto> incentivePlan;
    public WidgetDto<ProgramRenewalDto> programRenewal;
    /**
     * This body type carries nothing beyond the inherited up-to-date flag.
     */
    public WidgetDto<VitalityGoUpsellDto> vitalityGoUpsell;

    public WidgetDto<EmployerIncentiveDto> getIncentivePlan()
    {
        return incentivePlan;
    }

    public WidgetDto<PersonalPathwayDto> getPersonalPathway() {
        return personalPathway;
    }

    public WidgetDto<PointsStatusDto> getPointsStatus() {
        return pointsStatus;
    }

    public WidgetDto<ProgramRenewalDto> getProgramRenewal() {
        return programRenewal;
    }

    public WidgetDto<IxdaTixDto> getIxdaTix() {
        return ixdaTix;
    }

    public WidgetDto<VitalityBucksDto> getVitalityBucks() {
        return vitalityBucks;
    }

    public WidgetDto<VitalityGoUpsellDto> getVitalityGoUpsell()
    {
        return vitalityGoUpsell;
    }

    public WidgetDto<VitalityWheelDto> getVitalityWheel() {
        return vitalityWheel;
    }

    public WidgetDto<WeeklyTargetDto> getWeeklyTarget() {
        return weeklyTarget;
    }

    public void setIncentivePlan(WidgetDto<EmployerIncentiveDto> incentivePlan)
    {
        this.incentivePlan = incentivePlan;
    }

    public void setPersonalPathway(WidgetDto<PersonalPathwayDto> personalPathway)
    {
        this.personalPathway = personalPathway;
    }

    public void setPointsStatus(WidgetDto<PointsStatusDto> pointsStatus) {
        this.pointsStatus = pointsStatus;
    }

    public void setProgramRenewal(WidgetDto<ProgramRenewalDto> programRenewal)
    {
        this.programRenewal = programRenewal;
    }

    public void setIxdaTix(WidgetDto<IxdaTixDto> ixdaTix) {
        this.ixdaTix = ixdaTix;
    }

    public void setVitalityBucks(WidgetDto<VitalityBucksDto> vitalityBucks)
    {
        this.vitalityBucks = vitalityBucks;
    }

    public void setVitalityGoUpsell(WidgetDto<VitalityGoUpsellDto> vitalityGoUpsell)
    {
        this.vitalityGoUpsell = vitalityGoUpsell;
    }

    public void setVitalityWheel(WidgetDto<VitalityWheelDto> vitalityWheel)
    {
        this.vitalityWheel = vitalityWheel;
    }

    public void setWeeklyTarget(WidgetDto<WeeklyTargetDto> weeklyTarget) {
        this.weeklyTarget = weeklyTarget;
    }
}
