/*
 * Declares a broadcast receiver whose onReceive body is empty, so deliveries change nothing.
 */
package com.dalsanor.workout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WorkoutResubmissionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
