// Stands in for the Samsung Health SDK's device manager (HealthDeviceManager; the SDK is not served): the
// devices S Health has recorded data from, looked up by uuid. No S Health runs here, so it holds none.
package app.healthdata.ipc;

import com.samsung.android.sdk.healthdata.HealthDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * The devices S Health has recorded data from, by uuid.
 */
public class DeviceStore {
    public static final Map<String, HealthDevice> devices = new HashMap<>();

    public final HealthConnection connection;

    public DeviceStore(HealthConnection connection) {
        this.connection = connection;
    }

    /**
     * Null for an unknown uuid or without a connection.
     */
    public HealthDevice getDevice(String uuid) {
        synchronized (devices) {
            return connection.connected ? devices.get(uuid) : null;
        }
    }
}
