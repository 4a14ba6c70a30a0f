/*
 * Lists the possible outcomes of an attempt to start a workout.
 */
package com.dalsanor.workout.entity;

public enum StartWorkoutResult {
    NEED_CONFIRMATION,
    FAILED,
    SUCCEED,
    NONE;
}
