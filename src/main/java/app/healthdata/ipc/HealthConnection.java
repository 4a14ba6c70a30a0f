/*
 * connect probes the PackageManager for the S Health package, records the outcome in the volatile
 * connected flag and then reports it through the given callbacks; DeviceStore reads the flag
 * before it hands out devices.
 */
package app.healthdata.ipc;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Connection to the S Health app. It connects when the app is installed on the device and reports
 * failure 2 (not installed) otherwise.
 */
public class HealthConnection {
    public static final String SHEALTH_PACKAGE = "com.sec.android.app.shealth";

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionFailed(ConnectionFailure failure);

        void notifyUnavailable();
    }

    public final Context context;
    public final ConnectionCallbacks callbacks;
    /**
     * Volatile so that a change made by connect or disconnect is seen by readers on other threads,
     * such as DeviceStore.getDevice.
     */
    public volatile boolean connected;

    public HealthConnection(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void connect() {
        try {
            context.getPackageManager().getPackageInfo(SHEALTH_PACKAGE, 0);
            // The flag is set before onConnected, so code run from the callback already sees the
            // connection as open.
            connected = true;
            callbacks.onConnected();
        } catch (PackageManager.NameNotFoundException e) {
            connected = false;
            callbacks.onConnectionFailed(new ConnectionFailure(2));
        }
    }

    public void disconnect() {
        connected = false;
    }
}
