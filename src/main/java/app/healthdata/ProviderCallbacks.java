/*
 * Joins the status and connection callbacks into one type; HealthDataManager implements it.
 */
package app.healthdata;

import app.healthdata.provider.HealthDataConnectionListener;

public interface ProviderCallbacks
        extends ProviderStatusListener, HealthDataConnectionListener {

}
