/*
 * Serializable wrapper pairing a list of GoalDto with an entityNo string; the getter hands out the
 * stored ArrayList itself, so edits through it change this object.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;
import java.util.ArrayList;

public class GoalsDto implements Serializable {

    public ArrayList<GoalDto> goals;

    public String entityNo;

    public String getEntityNo() {
        return entityNo;
    }

    public void setEntityNo(String entityNo) {
        this.entityNo = entityNo;
    }

    public ArrayList<GoalDto> getGoals() {
        return goals;
    }

    public void setGoals(ArrayList<GoalDto> goals) {
        this.goals = goals;
    }
}
