package com.dalsanor.dto.melvozo;

import com.dalsanor.dto.DpmStatus;

import java.io.Serializable;

/**
 * A reward level of an active goal: reaching target earns it.
 */
public class ActiveRewardDto implements Serializable {

    public String code;
    public String name;
    /**
     * A DpmStatus name.
     */
    public String status;
    public int target;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Null or unrecognised text gives DpmStatus.unknown.
     */
    public DpmStatus getStatus() {
        try {
            return DpmStatus.valueOf(status);
        } catch (Exception ignored) {
            return DpmStatus.unknown;
        }
    }

    public int getTarget() {
        return target;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
