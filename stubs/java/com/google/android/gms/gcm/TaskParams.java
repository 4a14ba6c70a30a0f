// Stand-in for GCM's com.google.android.gms.gcm.TaskParams: the extras handed to
// GcmTaskService.onRunTask.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {
    private final Bundle extras;

    public TaskParams(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
