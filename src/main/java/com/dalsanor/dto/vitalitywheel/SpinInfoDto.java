/*
 * Holds one spin's ids, dates and status as a mutable bean. The status is stored as the raw string
 * and turned into the nested Status enum only when getStatus is called; RewardDto.getStatus
 * applies the same conversion to this enum. Dates stay null and the numeric fields stay 0 until
 * set.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;
import java.util.Date;

/**
 * Class describing data about spin. Can be Spin that is still in progress, or has an Award already.
 */
public class SpinInfoDto implements Serializable {

    public enum Status {
        /**
         * UNKNOWN is the fallback that getStatus returns; the other eight constants are matched by
         * exact, case-sensitive name.
         */
        IN_PROGRESS, AWARDED, PENDING, REWARDED, LOCAL_CONFIRMED, CONFIRMED, EXPIRED, ARCHIVED, UNKNOWN
    }

    public Date confirmedDate;
    public Date expirationDate;
    /**
     * expiresInDays and expirationDate are separate fields, and this class never works one out
     * from the other.
     */
    public int expiresInDays;
    public Date awardedDate;
    public long id;
    public Date rewardedDate;
    public long rewardId;
    public long sourceId;
    public String status;

    public SpinInfoDto() {
    }

    public Date getAwardedDate() {
        return awardedDate;
    }

    public Date getConfirmedDate() {
        return confirmedDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public int getExpiresInDays() {
        return expiresInDays;
    }

    public long getId() {
        return id;
    }

    public long getRewardId() {
        return rewardId;
    }

    public Date getRewardedDate() {
        return rewardedDate;
    }

    public long getSourceId() {
        return sourceId;
    }

    /**
     * Returns UNKNOWN when the status string is null or not one of the known statuses.
     */
    public Status getStatus() {
        try {
            // For example, "EXPIRED" yields EXPIRED, but "Expired" makes valueOf throw
            // IllegalArgumentException, which is caught. The string is parsed again on each call.
            return Status.valueOf(status);
        } catch (Exception e) {
            return Status.UNKNOWN;
        }
    }

    public String getStatusString() {
        return status;
    }

    public void setAwardedDate(Date awardedDate) {
        this.awardedDate = awardedDate;
    }

    public void setConfirmedDate(Date confirmedDate) {
        this.confirmedDate = confirmedDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setExpiresInDays(int expiresInDays) {
        this.expiresInDays = expiresInDays;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardedDate(Date rewardedDate) {
        this.rewardedDate = rewardedDate;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setStatusString(String status) {
        this.status = status;
    }
}
