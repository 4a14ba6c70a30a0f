/*
 * Serializable requirement name with a completion flag; completed defaults to false, so a
 * requirement counts as open until set otherwise.
 */
package com.dalsanor.dto.eip;

import java.io.Serializable;

public class RequirementDto implements Serializable {

    public String name;
    public boolean completed;

    public String getName() {
        return name;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
