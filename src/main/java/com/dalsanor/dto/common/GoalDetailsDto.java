/*
 * Serializable description of one goal: five dates bounding its effective, external, internal and
 * monitoring periods, text blocks for mobile display, a string identifier and a point value. Every
 * field is public and mirrored by a plain getter and setter. Nothing validates or relates the
 * values, so effTo may precede effFrom and any Date or String may be null.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;
import java.util.Date;

public class GoalDetailsDto implements Serializable {

    /**
     * Date objects are mutable and the getters return the stored instance itself, so a caller that
     * changes a returned Date alters this object too.
     */
    public Date effFrom;
    public Date effTo;
    public Date externalEndDate;
    public Date internalEndDate;
    public String description;
    /**
     * A text identifier, unlike GoalDto's numeric goalId; nothing here ties the two together.
     */
    public String goalIdentifier;
    public String mobileGoalAchievementContent;
    public String mobileLongDescription;
    public String mobileWhyRecommended;
    public Date monitorEndDate;
    /**
     * Plain int, so an absent value reads as 0 rather than null, unlike the Date and String
     * fields.
     */
    public int pointValue;

    public Date getEffFrom() {
        return effFrom;
    }

    public void setEffFrom(Date effFrom) {
        this.effFrom = effFrom;
    }

    public Date getEffTo() {
        return effTo;
    }

    public void setEffTo(Date effTo) {
        this.effTo = effTo;
    }

    public Date getExternalEndDate() {
        return externalEndDate;
    }

    public void setExternalEndDate(Date externalEndDate) {
        this.externalEndDate = externalEndDate;
    }

    public Date getInternalEndDate() {
        return internalEndDate;
    }

    public void setInternalEndDate(Date internalEndDate) {
        this.internalEndDate = internalEndDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoalIdentifier() {
        return goalIdentifier;
    }

    public void setGoalIdentifier(String goalIdentifier) {
        this.goalIdentifier = goalIdentifier;
    }

    public String getMobileGoalAchievementContent() {
        return mobileGoalAchievementContent;
    }

    public void setMobileGoalAchievementContent(String mobileGoalAchievementContent) {
        this.mobileGoalAchievementContent = mobileGoalAchievementContent;
    }

    public String getMobileLongDescription() {
        return mobileLongDescription;
    }

    public void setMobileLongDescription(String mobileLongDescription) {
        this.mobileLongDescription = mobileLongDescription;
    }

    public String getMobileWhyRecommended() {
        return mobileWhyRecommended;
    }

    public void setMobileWhyRecommended(String mobileWhyRecommended) {
        this.mobileWhyRecommended = mobileWhyRecommended;
    }

    public Date getMonitorEndDate() {
        return monitorEndDate;
    }

    public void setMonitorEndDate(Date monitorEndDate) {
        this.monitorEndDate = monitorEndDate;
    }

    public int getPointValue() {
        return pointValue;
    }

    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }
}
