/*
 * Maps each kind of pending result to the payload class it carries and to a handler for it.
 * SLEEP_ATTEMPT and WORKOUT override getHandler to build a fresh handler on each call. LOG_EVENT
 * and UNKNOWN use the no-argument constructor, so both their payload class and their handler are
 * null.
 */
package com.dalsanor.resubmit.entity;

import app.resubmit.handler.GymSessionResultHandler;
import app.resubmit.handler.ResultHandler;
import app.resubmit.handler.SleepAttemptHandler;

/**
 * Enumerations defines  data to be handled and responsible handler
 */
public enum PendingResultType {
    SLEEP_ATTEMPT(SleepAttemptResult.class) {
        @Override
        public ResultHandler getHandler() {
            return new SleepAttemptHandler();
        }
    },
    WORKOUT(GymSessionResult.class) {
        @Override
        public ResultHandler getHandler() {
            return new GymSessionResultHandler();
        }
    },
    LOG_EVENT,
    UNKNOWN;
    public final Class mPendingResultClass;

    public Class getPendingResultClass() {
        return mPendingResultClass;
    }

    PendingResultType() {
        mPendingResultClass = null;
    }

    PendingResultType(Class cls) {
        mPendingResultClass = cls;
    }

    public ResultHandler getHandler() {
        return null;
    }
}
