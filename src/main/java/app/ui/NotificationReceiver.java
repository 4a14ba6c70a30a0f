/*
 * Listens for broadcasts that carry a "notification" extra, and on "reload" queues a request that
 * loads notifications for the activity given at construction.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.network.tls.SecureRequestManager;
import app.api.request.NotificationRequests;

/**
 * Receiver of notifications.
 *
 */

public final class NotificationReceiver extends BroadcastReceiver {
    // fields ====================================================================================
    public FragmentActivity activity;

    // methods ===================================================================================
    public NotificationReceiver(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra("notification");
        // A broadcast without the extra is ignored.
        if (event == null) {
            return;
        }

        // The match ignores case, and nothing is sent when no activity was given.
        if (event.equalsIgnoreCase("reload") && activity != null) {
            SecureRequestManager.getInstance().enqueue(NotificationRequests.loadNotifications(activity), null, null);
        }
    }
}
