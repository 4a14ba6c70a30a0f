/*
 * Holds one gym session's mutable record: check-in id, gym, session id, lifecycle state, workout
 * start time and a growing list of timed locations. Every field is public and has a plain getter
 * and setter, so callers can read or write fields either way. Locations are added one at a time
 * through add.
 */
package com.dalsanor.workout.entity;

import app.tracking.model.TimedLocation;

import com.dalsanor.dto.common.GymDto;

import java.util.ArrayList;

public class GymSessionData {
    public long mCheckinId;
    public GymDto mGym;
    public int mId;
    public GymSessionState state;
    public long mWorkoutStartTime;

    /**
     * Starts as an empty list so add works right away. setLocationDataList swaps in another
     * instance, and after it is passed null, add throws NullPointerException.
     */
    public ArrayList<TimedLocation> locationDataList = new ArrayList<TimedLocation>();
    public void add(TimedLocation timedLocation) {
        locationDataList.add(timedLocation);
    }

    public long getCheckinId() {
        return mCheckinId;
    }

    public GymDto getGym() {
        return mGym;
    }

    public int getId() {
        return mId;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this session's data.
     */
    public ArrayList<TimedLocation> getLocationDataList() {
        return locationDataList;
    }

    public GymSessionState getState() {
        return state;
    }

    public long getWorkoutStartTime() {
        return mWorkoutStartTime;
    }

    public void setCheckinId(long mCheckinId) {
        this.mCheckinId = mCheckinId;
    }

    public void setGym(GymDto mGym) {
        this.mGym = mGym;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setLocationDataList(ArrayList<TimedLocation> locationDataList) {
        this.locationDataList = locationDataList;
    }

    public void setState(GymSessionState state) {
        this.state = state;
    }

    public void setWorkoutStartTime(long mWorkoutStartTime) {
        this.mWorkoutStartTime = mWorkoutStartTime;
    }

}
