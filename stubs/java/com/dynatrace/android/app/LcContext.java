// Stand-in for Dynatrace's com.dynatrace.android.app.LcContext (the Dynatrace Android agent is
// not served here): a plain monitoring stand-in. Once started it follows activity lifecycles and
// keeps the last reported action and the current activity in memory; nothing is sent.
package com.dynatrace.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public final class LcContext {

    private static final LcContext instance = new LcContext();

    private volatile boolean started;
    private String appId;
    private String userTag;
    private String lastAction;
    private final ActivityLcCallbacks callbacks = new ActivityLcCallbacks();

    public static LcContext getInstance() {
        return instance;
    }

    public synchronized void start(Context context, String appId, String beaconUrl) {
        this.appId = appId;
        this.started = true;
    }

    public boolean isLifecycleInEffect() {
        return started;
    }

    public ActivityLcCallbacks getActivityLcCallbacks() {
        return callbacks;
    }

    public synchronized void reportAction(String name, String value) {
        lastAction = value != null ? name + "=" + value : name;
    }

    public synchronized void setUserTag(String tag) {
        userTag = tag;
    }

    /**
     * Follows which activity is in front.
     */
    public static final class ActivityLcCallbacks {
        private String currentActivity;

        public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityPostCreate(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStart(Activity activity) {
        }

        public void onActivityRestart(Activity activity) {
        }

        public void onActivityResume(Activity activity) {
            currentActivity = activity.getClass().getName();
        }

        public void onActivityPostResume(Activity activity) {
        }

        public void onActivityPause(Activity activity) {
            currentActivity = null;
        }

        public void onActivityStop(Activity activity) {
        }

        public void onActivityDestroy(Activity activity) {
        }
    }
}
