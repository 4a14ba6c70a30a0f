/*
 * Immutable snapshot of the phone taken in the constructor from android.os.Build, so every
 * instance made on one device holds the same four values.
 */
package com.dalsanor.healthdata.dto.healthdata.submit;

import android.os.Build;

import java.io.Serializable;

/**
 * The phone that sends the payload, read from the build properties.
 */
public class HealthDataDevice implements Serializable {

    public final String manufacturer;
    public final String model;
    public final String operatingSystem;
    public final String operatingSystemVersion;

    public HealthDataDevice() {
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        // The system name is fixed text; only the version comes from the device.
        this.operatingSystem = "ANDROID";
        // RELEASE is the user-visible version string, not the numeric API level.
        this.operatingSystemVersion = Build.VERSION.RELEASE;
    }

    @Override
    public String toString() {
        return "HealthDataDevice{" +
                "manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", operatingSystem='" + operatingSystem + '\'' +
                ", operatingSystemVersion='" + operatingSystemVersion + '\'' +
                '}';
    }
}
