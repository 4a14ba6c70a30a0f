package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;

/**
 * Wraps a single question. getGalneRa returns null until one is set.
 */
public class GalneRaWrapperDto implements Serializable {
    public GalneRaDto galneRa;

    public GalneRaWrapperDto() {
    }

    public GalneRaDto getGalneRa() {
        return galneRa;
    }

    public void setGalneRa(GalneRaDto galneRa) {
        this.galneRa = galneRa;
    }
}
