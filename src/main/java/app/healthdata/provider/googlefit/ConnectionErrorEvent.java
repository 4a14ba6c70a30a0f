/*
 * Health data event sent to status listeners when a provider connection fails or ends, built from
 * a status code or a connection result.
 */
package app.healthdata.provider.googlefit;

import com.google.android.gms.common.ConnectionResult;

import app.healthdata.provider.HealthDataEvent;

public class ConnectionErrorEvent  implements HealthDataEvent {

    public ConnectionErrorEvent(int connectionStatusCode) {
    }

    public ConnectionErrorEvent(ConnectionResult result) {
        result.getErrorCode();
    }
}
