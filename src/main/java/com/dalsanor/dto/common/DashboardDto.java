/*
 * Serializable bundle of dashboard data: a banner, a points status, a points total, a nullable
 * bucks amount and an up-to-date flag. It implements Cacheble, and its isUpToDate is answered from
 * the stored flag; every field is public and also has a plain getter and setter.
 */
package com.dalsanor.dto.common;

import com.dalsanor.dto.banner.BannerDto;
import com.dalsanor.dto.obvovel.Cacheble;

import java.io.Serializable;

public class DashboardDto implements Serializable, Cacheble {

    public BannerDto banner;
    public PointsStatusDto pointsStatus;
    public int totalPoints;
    /**
     * Boxed Integer, unlike totalPoints, so it can be null when no amount is set; unboxing it into
     * an int without a null check throws NullPointerException.
     */
    public Integer vitalityBucks;
    public boolean upToDate;

    public BannerDto getBanner() {
        return banner;
    }

    public void setBanner(BannerDto banner) {
        this.banner = banner;
    }

    public PointsStatusDto getPointsStatus() {
        return pointsStatus;
    }

    public void setPointsStatus(PointsStatusDto pointsStatus) {
        this.pointsStatus = pointsStatus;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public Integer getVitalityBucks() {
        return vitalityBucks;
    }

    @Override
    public boolean isUpToDate() {
        return upToDate;
    }

    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }

    public void setVitalityBucks(Integer vitalityBucks) {
        this.vitalityBucks = vitalityBucks;
    }
}
