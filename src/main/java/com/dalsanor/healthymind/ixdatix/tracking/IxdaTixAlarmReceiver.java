/*
 * Schedules and cancels a one-shot wall-clock alarm that ends a Sleep Well session. The
 * ixdaTixTimerStarted preference is the shared state: scheduleFinish sets it, cancelAlarm clears
 * it and onReceive reads it. If a cancelled alarm still fires, it therefore does nothing. Both
 * scheduling methods rebuild the same PendingIntent through createAlarmIntent, so a cancel matches
 * whatever was scheduled.
 */
package com.dalsanor.healthymind.ixdatix.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.preferences.HealthyMindPreferences;
import app.ixdatix.IxdaTixManager;

public class IxdaTixAlarmReceiver extends BroadcastReceiver {

    public static final String CANONICAL_NAME = IxdaTixAlarmReceiver.class.getCanonicalName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // start sleep service if timer started
        if (HealthyMindPreferences.ixdaTixTimerStarted.isEnabled()) {
            IxdaTixManager.getInstance().startSleepService();
        }
    }

    public static PendingIntent createAlarmIntent(final Context context) {
        final Intent intent = new Intent(context, IxdaTixAlarmReceiver.class);
        // Request code 0 and the same explicit component make every call yield a matching
        // PendingIntent. FLAG_UPDATE_CURRENT reuses it instead of creating a second one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelAlarm(final Context context) {
        final PendingIntent intent = createAlarmIntent(context);

        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Clearing the flag after cancelling also covers an alarm that is already being delivered.
        alarmManager.cancel(intent);

        HealthyMindPreferences.ixdaTixTimerStarted.setEnabled(false);
    }

    public static void scheduleFinish(final Context context, final long delayInSeconds) {
        final PendingIntent pendingIntent = createAlarmIntent(context);
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Any earlier alarm is cancelled first, so at most one finish alarm is pending.
        alarmManager.cancel(pendingIntent);

        final long now = System.currentTimeMillis();
        // For example, a delay of 3600 seconds becomes 3,600,000 ms after the current time.
        // RTC_WAKEUP wakes the device to deliver it.
        final long delayInMills = delayInSeconds * 1000;
        alarmManager.set(AlarmManager.RTC_WAKEUP, now + delayInMills, pendingIntent);

        final String message = "Sleep Well finishing registered in " + delayInMills + " mills";

        // finish registered, toggle timer started
        HealthyMindPreferences.ixdaTixTimerStarted.setEnabled(true);
    }
}
