/*
 * Groups the three parts of one health data submission: a device, a per-day array of readings and
 * a provider account built from the given provider name. Each part is created once in the
 * constructor and kept in a final field, so only its contents can change.
 */
package com.dalsanor.healthdata.dto.healthdata.submit;

import java.io.Serializable;

public class HealthData implements Serializable {

    public final HealthDataDevice device;
    public final HealthDataArray healthData;
    public final HealthDataProviderAccount healthDataProviderAccount;

    /**
     * The device and the array start empty; callers fill the array's byDay list through
     * getHealthData.
     */
    public HealthData(String providerName) {
        this.device = new HealthDataDevice();
        this.healthData = new HealthDataArray();
        this.healthDataProviderAccount = new HealthDataProviderAccount(providerName);
    }

    public HealthDataDevice getDevice() {
        return device;
    }

    public HealthDataArray getHealthData() {
        return healthData;
    }

    public HealthDataProviderAccount getHealthDataProviderAccount() {
        return healthDataProviderAccount;
    }

    @Override
    public String toString() {
        return "HealthData{" +
                "healthDataProviderAccount=" + healthDataProviderAccount +
                ", device=" + device +
                ", healthData=" + healthData +
                '}';
    }
}
