/*
 * Holds a list of goals together with count, position and hasMore values.
 */
package com.dalsanor.dto.melvozo;

import java.io.Serializable;
import java.util.List;

public class ActiveGoalsHistoryDto implements Serializable {

    /**
     * All four fields are boxed and can be null when not supplied, so unboxing getHasMore() or
     * getCount() straight into a primitive throws NullPointerException.
     */
    public Integer count;
    public List<ActiveGoalDto> goals;
    public Boolean hasMore;
    public Integer position;

    public ActiveGoalsHistoryDto() {
    }

    public Integer getCount() {
        return count;
    }

    public List<ActiveGoalDto> getGoals() {
        return goals;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public Integer getPosition() {
        return position;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setGoals(List<ActiveGoalDto> goals) {
        this.goals = goals;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
