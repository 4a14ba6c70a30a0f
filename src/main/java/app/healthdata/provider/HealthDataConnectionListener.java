/*
 * Health data callback that is also told when a provider connects.
 */
package app.healthdata.provider;

import com.dalsanor.healthdata.provider.HealthDataProviderType;

public interface HealthDataConnectionListener extends HealthDataCallback {

    void onProviderConnected(HealthDataProviderType type);
}
