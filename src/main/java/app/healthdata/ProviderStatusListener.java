/*
 * Receives provider level changes and result events; because it extends BundleListener, every
 * implementation also receives provider bundles from HealthDataManager.
 */
package app.healthdata;

import app.healthdata.provider.HealthDataEvent;

import com.dalsanor.healthdata.provider.HealthDataProviderType;

public interface ProviderStatusListener
        extends BundleListener {
    void onProviderLevelChanged(HealthDataProviderType providerType, int providerLevelId);

    void onProviderResultReceived(HealthDataProviderType providerType, HealthDataEvent event);
}
