/*
 * Models one goal with its type, period dates, progress value, target, rewards and events. Two
 * accessors compute values on demand: getMax fills the target from the first reward when none was
 * set, and getStatus turns the raw status string into a DpmStatus. The goal type enum carries an
 * Android string resource id for its label.
 */
package com.dalsanor.dto.melvozo;

import com.dalsanor.dto.DpmStatus;
import com.dalsanor.vitalitytoday.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ActiveGoalDto implements Serializable {

    public enum ActiveGoalType {
        weekly(R.string.active_rewards_weekly_points_title_short),
        monthly(R.string.monthly_target);

        /**
         * Resource id from the generated R class; the caller resolves it to text through Android
         * resources.
         */
        public final int mStringResourceId;

        ActiveGoalType(int stringResourceId) {
            mStringResourceId = stringResourceId;
        }

        public int getStringResourceId(){
            return mStringResourceId;
        }
    }

    public ActiveGoalType goalType;

    public long id;

    public List<ActiveRewardDto> rewards;

    public List<EventDto> events;

    public Integer daysToNextGoal;

    public Date endEffectiveDate;
    public Date endMonitorDate;

    public String goalStatus;

    public Date startEffectiveDate;

    public Integer currentValue;

    /**
     * -1 marks that no target has been set yet; getMax replaces it on first read.
     */
    public Integer max = -1;

    public boolean hasHistory;

    public boolean startDateInFuture;

    public ActiveGoalDto() {
    }

    public Integer getCurrentValue() {
        return currentValue;
    }

    public Integer getDaysToNextGoal() {
        return daysToNextGoal;
    }

    public Date getEndEffectiveDate() {
        return endEffectiveDate;
    }

    public Date getEndMonitorDate() {
        return endMonitorDate;
    }

    public List<EventDto> getEvents() {
        return events;
    }

    public String getGoalStatusString() {
        return goalStatus;
    }


    public ActiveGoalType getGoalType() {
        return goalType;
    }

    public long getId() {
        return id;
    }

    /**
     * While max is negative and rewards has at least one entry, stores rewards.get(0).getTarget()
     * through setMax, so later calls return the stored value. Example: max -1 and rewards [target
     * 8] returns 8 and leaves max at 8. With null or empty rewards, -1 is returned. After
     * setMax(null), the max<0 check unboxes null and throws NullPointerException.
     */
    public Integer getMax() {
        if (max<0 && rewards!=null && rewards.size()>0) {
            setMax(rewards.get(0).getTarget());
        }

        return max;
    }

    public List<ActiveRewardDto> getRewards() {
        return rewards;
    }


    public Date getStartEffectiveDate() {
        return startEffectiveDate;
    }

    /**
     * valueOf throws for null and for any string that names no DpmStatus constant, matching
     * case-sensitively; the catch turns either case into DpmStatus.unknown.
     */
    public DpmStatus getStatus() {
        try {
            return DpmStatus.valueOf(goalStatus);
        } catch (Exception e) {
            return DpmStatus.unknown;
        }
    }

    public boolean hasHistory() {
        return hasHistory;
    }

    public boolean isStartDateInFuture() {
        return startDateInFuture;
    }

    public void setCurrentValue(Integer currentValue) {
        this.currentValue = currentValue;
    }

    public void setDaysToNextGoal(Integer daysToNextGoal) {
        this.daysToNextGoal = daysToNextGoal;
    }

    public void setEndEffectiveDate(Date endEffectiveDate) {
        this.endEffectiveDate = endEffectiveDate;
    }

    public void setEndMonitorDate(Date endMonitorDate) {
        this.endMonitorDate = endMonitorDate;
    }

    public void setEvents(List<EventDto> events) {
        this.events = events;
    }

    public void setGoalStatus(String goalStatus) {
        this.goalStatus = goalStatus;
    }

    public void setGoalType(ActiveGoalType goalType) {
        this.goalType = goalType;
    }

    public void setHasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setRewards(List<ActiveRewardDto> rewards) {
        this.rewards = rewards;
    }

    public void setStartDateInFuture(boolean startDateInFuture) {
        this.startDateInFuture = startDateInFuture;
    }

    public void setStartEffectiveDate(Date startEffectiveDate) {
        this.startEffectiveDate = startEffectiveDate;
    }
}
