// Stand-in for GCM's com.google.android.gms.gcm.GcmTaskService: the service a scheduled task runs
// in. The GcmNetworkManager stand-in creates it on its own worker thread when a task is due and
// runs onRunTask there.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * One run: the service gets the application as its base context, is created, runs the task and
     * is destroyed.
     */
    final int runTask(Context base, TaskParams params) {
        attachBaseContext(base);
        onCreate();
        try {
            return onRunTask(params);
        } finally {
            onDestroy();
        }
    }
}
