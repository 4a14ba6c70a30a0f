/*
 * Names the states a gym session can be in, and gives each state a notifiable flag plus short and
 * long message resource ids. A value of -1 marks a missing message.
 */
package com.dalsanor.workout.entity;

import com.dalsanor.vitalitytoday.R;

public enum GymSessionState {
    ACTIVE,
    CANCELED_BY_USER,
    CANCELED_BY_LEAVING_GYM (true, R.string.gym_session_leaving_gym, R.string.gym_session_leaving_gym),
    SUCCEED(false, R.string.workout_succed_title, R.string.workout_succed_message),
    /**
     * FAILURE has a short title but no long message, since its long id is -1.
     */
    FAILURE(false, R.string.cannot_log_workout_title, -1),
    PENDING(true, R.string.gym_session_finished, R.string.gym_session_finished),
    ABORTED(true, R.string.cannot_log_workout_title, R.string.gym_session_aborted_long);

    public final boolean mNotifiable;
    public final int mShortMessageId;
    public final int mLongMessageId;

    /**
     * ACTIVE and CANCELED_BY_USER take this constructor, so they are never notifiable and have no
     * message ids.
     */
    GymSessionState() {
        mNotifiable = false;
        mShortMessageId = -1;
        mLongMessageId = -1;
    }

    GymSessionState(boolean notifiable, int shortMessageId, int longMessageId) {
        mNotifiable = notifiable;
        mShortMessageId = shortMessageId;
        mLongMessageId = longMessageId;
    }

    public int getLongMessageId() {
        return mLongMessageId;
    }

    public int getShortMessageId() {
        return mShortMessageId;
    }

    public boolean isNotifiable() {
        return mNotifiable;
    }
}
