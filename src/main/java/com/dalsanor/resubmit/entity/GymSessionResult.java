/*
 * Serializable value object for the outcome of a gym session submission: a session state, a
 * workout id and an optional server error. It is the payload class that the WORKOUT pending result
 * type pairs with its handler.
 */
package com.dalsanor.resubmit.entity;

import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.workout.entity.GymSessionState;

import java.io.Serializable;

/**
 * Result of a gym session:
 * contains GymSessionState, workout id and error in case of error
 */
public class GymSessionResult implements Serializable {
    public GymSessionState state;
    public ServerDefinedError error;
    public int workoutId;

    /**
     * Leaves state and error null and workoutId at 0 until the setters run.
     */
    public GymSessionResult() {

    }

    public ServerDefinedError getError() {
        return error;
    }

    public GymSessionState getState() {
        return state;
    }

    public int getWorkoutId() {
        return workoutId;
    }

    public void setError(ServerDefinedError error) {
        this.error = error;
    }

    public void setState(GymSessionState state) {
        this.state = state;
    }

    public void setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
    }

    /**
     * Leaves error null; use the three-argument form to attach a ServerDefinedError.
     */
    public GymSessionResult(GymSessionState workoutState, int workoutId) {
        this.state = workoutState;
        this.workoutId = workoutId;
    }

    public GymSessionResult(GymSessionState workoutState, int workoutId, ServerDefinedError error) {
        this.state = workoutState;
        this.workoutId = workoutId;
        this.error = error;
    }
}
