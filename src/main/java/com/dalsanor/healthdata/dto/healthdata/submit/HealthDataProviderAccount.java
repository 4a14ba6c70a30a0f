package com.dalsanor.healthdata.dto.healthdata.submit;

import java.io.Serializable;

/**
 * The account the readings are submitted for, as named by the sender.
 */
public class HealthDataProviderAccount implements Serializable {

    public final String providerName;

    public HealthDataProviderAccount(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }

    @Override
    public String toString() {
        return "HealthDataProviderAccount{" +
                "providerName='" + providerName + '\'' +
                '}';
    }
}
