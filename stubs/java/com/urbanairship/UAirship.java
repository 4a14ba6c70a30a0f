// Stands in for Urban Airship's UAirship (not served; push is a service that can't run here): takeOff makes the
// shared instance with its push manager and channel, and calls the ready callback.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.push.PushManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class UAirship {
    private static volatile UAirship sharedAirship;
    private static Application application;

    private final PushManager pushManager = new PushManager();
    private final AirshipChannel channel;

    private UAirship(Application app) {
        this.channel = new AirshipChannel(app);
    }

    /**
     * This stub ignores the options and replaces the shared instance on every call. Airship
     * instead configures itself from the options and lets takeOff run only once.
     */
    public static void takeOff(Application app, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        application = app;
        UAirship airship = new UAirship(app);
        sharedAirship = airship;
        if (readyCallback != null) {
            readyCallback.onAirshipReady(airship);
        }
    }

    public static UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        if (application == null) {
            throw new IllegalStateException("TakeOff must be called first.");
        }
        return application.getApplicationContext();
    }

    public static String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public Collection<AirshipComponent> getComponents() {
        return Collections.unmodifiableList(Arrays.<AirshipComponent>asList(pushManager));
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }
}
