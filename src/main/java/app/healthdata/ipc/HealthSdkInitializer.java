// Stands in for the Samsung Health SDK's HealthDataService.initialize (the SDK is not served): it readies the
// S Health platform before a connection is made.
package app.healthdata.ipc;

import android.content.Context;

/**
 * Prepares the S Health platform for use before a connection is made.
 */
public class HealthSdkInitializer {
    public static volatile boolean initialized;

    public void initialize(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        initialized = true;
    }
}
