/*
 * Wraps the single outcome of checking a GalneRa answer. The flag is a primitive boolean, so an
 * instance that was never set reports false.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;

public class GalneRaResultDto implements Serializable {
    public boolean galneRaAnswerValid;

    public GalneRaResultDto() {
    }

    public boolean isGalneRaAnswerValid() {
        return galneRaAnswerValid;
    }

    public void setGalneRaAnswerValid(boolean galneRaAnswerValid) {
        this.galneRaAnswerValid = galneRaAnswerValid;
    }

}
