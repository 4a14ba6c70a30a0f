/*
 * Observer that receives a Bundle from a provider, along with the type of the provider that sent
 * it.
 */
package app.healthdata;

import android.os.Bundle;

import com.dalsanor.healthdata.provider.HealthDataProviderType;

public interface BundleListener
        extends Observer {
    void onProviderBundle(HealthDataProviderType providerType, Bundle bundle);
}
