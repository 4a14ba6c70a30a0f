/*
 * Receives Google Fit data-update broadcasts and shows their content as a long toast.
 */
package com.dalsanor.healthdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.fitness.data.DataUpdateNotification;

public class FitnessStoreUpdatesReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DataUpdateNotification dataUpdateNotification = DataUpdateNotification.getDataUpdateNotification(intent);
        // getDataUpdateNotification returns null when the intent carries no update notification,
        // so that case gets its own message instead of a dereference.
        if (dataUpdateNotification == null) {
            Toast.makeText(context, "Missing notification in Intent", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, dataUpdateNotification.toString(), Toast.LENGTH_LONG).show();
            dataUpdateNotification.toString();
        }
    }
}
