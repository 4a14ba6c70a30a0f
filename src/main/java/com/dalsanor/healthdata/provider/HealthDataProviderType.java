/*
 * Lists the two kinds of health data provider, with no extra state.
 */
package com.dalsanor.healthdata.provider;

public enum HealthDataProviderType {
    GoogleFit,
    SHealth;

    HealthDataProviderType() {
    }

}
