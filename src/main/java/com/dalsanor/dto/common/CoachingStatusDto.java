/*
 * Serializable holder of one coaching flag, reachable through the public field or its accessor
 * pair.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;

public class CoachingStatusDto implements Serializable {

    public boolean coaching;

    public boolean isCoaching() {
        return coaching;
    }

    public void setCoaching(boolean coaching) {
        this.coaching = coaching;
    }
}
