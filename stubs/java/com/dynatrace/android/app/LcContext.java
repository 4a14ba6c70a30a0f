// Stand-in for Dynatrace's com.dynatrace.android.app.LcContext (the Dynatrace Android agent is
// not served here): a plain monitoring stand-in. It knows whether it was started and takes the
// lifecycle events, actions and user tag it is given; nothing is kept or sent.
package com.dynatrace.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public final class LcContext {

    private static final LcContext instance = new LcContext();

    private volatile boolean started;
    private final ActivityLcCallbacks callbacks = new ActivityLcCallbacks();

    public static LcContext getInstance() {
        return instance;
    }

    public synchronized void start(Context context, String appId, String beaconUrl) {
        this.started = true;
    }

    public boolean isLifecycleInEffect() {
        return started;
    }

    public ActivityLcCallbacks getActivityLcCallbacks() {
        return callbacks;
    }

    public void reportAction(String name, String value) {
    }

    public void setUserTag(String tag) {
    }

    public static final class ActivityLcCallbacks {
        public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityPostCreate(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStart(Activity activity) {
        }

        public void onActivityRestart(Activity activity) {
        }

        public void onActivityResume(Activity activity) {
        }

        public void onActivityPostResume(Activity activity) {
        }

        public void onActivityPause(Activity activity) {
        }

        public void onActivityStop(Activity activity) {
        }

        public void onActivityDestroy(Activity activity) {
        }
    }
}
