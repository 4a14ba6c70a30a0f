/*
 * Pairs one workout Level with a step count; value is a plain int that stays 0 until set, while
 * level stays null until set.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;

/**
 * Daily step count that a workout level needs.
 */
public class StepsThreshold implements Serializable {

    public enum Level {
        LIGHT_WORKOUT, STANDARD_WORKOUT, ADVANCED_WORKOUT
    }

    public Level level;

    public int value;

    public Level getLevel() {
        return level;
    }

    public int getValue() {
        return value;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
