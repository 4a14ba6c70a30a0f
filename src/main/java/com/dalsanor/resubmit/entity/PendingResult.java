/*
 * Generic serializable envelope for a result waiting to be submitted: an id, a creation time, a
 * state, a type and a payload that must itself be Serializable so the whole envelope can be
 * serialized. State can be set from the enum, from its name or from an int index, and the String
 * and int setters fall back to UNKNOWN instead of failing.
 */
package com.dalsanor.resubmit.entity;

import java.io.Serializable;

/**
 * Representation of a result that is pending submission
 */
public class PendingResult<T extends Serializable> implements Serializable {
    public long id;
    public PendingResultState state;
    public PendingResultType type;
    public long createTime;
    public T pendingResult;

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public T getPendingResult() {
        return pendingResult;
    }

    public PendingResultState getState() {
        return state;
    }

    public PendingResultType getType() {
        return type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPendingResult(T resultSerialized) {
        this.pendingResult = resultSerialized;
    }

    public void setState(PendingResultState state) {
        this.state = state;
    }

    /**
     * valueOf throws for a null or unmatched name, and any such exception sets UNKNOWN; for
     * example, "submitted" in lower case yields UNKNOWN.
     */
    public void setState(String state) {
        try {
            this.state = PendingResultState.valueOf(state);
        } catch (Exception e) {
            e.getMessage();
            this.state = PendingResultState.UNKNOWN;
        }
    }

    /**
     * Indexes by declaration order, not by priority: 1 gives AUTORESUBMIT even though SUBMITTED
     * has priority 1, and -1 or 4 gives UNKNOWN.
     */
    public void setState(int state) {
        if (state >= 0 && (state < PendingResultState.values().length)) {
            this.state = PendingResultState.values()[state];
        } else {
            this.state = PendingResultState.UNKNOWN;
        }
    }

    public void setType(PendingResultType type) {
        this.type = type;
    }

    public static final String className = PendingResult.class.getName();

    public enum PendingResultState {
        INITIAL(0), AUTORESUBMIT(2), SUBMITTED(1), UNKNOWN(3);
        public int mPriority;

        PendingResultState(int priority) {
            this.mPriority = priority;
        }

        public int getPriority() {
            return mPriority;
        }
    }
}
