package app.health.provider;

import app.healthdata.ipc.ConnectionFailure;
import app.healthdata.provider.HealthDataEvent;

/**
 * Event passed to listeners when the connection fails; it holds no fields.
 */
public class ConnectionAdapter implements HealthDataEvent {

    /**
     * Instantiates a new ConnectionAdapter.
     * @param failure Connection Failure Data
     */
    public ConnectionAdapter(ConnectionFailure failure) {}
}
