/*
 * Schedules, cancels and receives the alarm broadcast that drives the gym workout check, and also
 * handles the cancel action from the workout notification. scheduleCheck arms the alarm only while
 * an active session exists and records that in WorkoutPreferences; cancelAlarm disarms it and
 * clears that flag. When the alarm fires, onReceive starts the workout service only if the flag is
 * still set. A broadcast carrying extra_cancel_workout finishes the session instead.
 */
package com.dalsanor.workout;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.data.dao.GymSessionStore;
import app.preferences.WorkoutPreferences;
import app.session.WorkoutSessionController;

import com.dalsanor.Application;
import com.dalsanor.dto.common.GymParamsV2Dto;
import com.dalsanor.workout.entity.GymSessionState;

/**
 * Receiver that handles the alarm manager actions of the gym workout check.
 */
public class WorkoutAlarmReceiver extends BroadcastReceiver {

    public static final String TAG = WorkoutAlarmReceiver.class.getCanonicalName();

    /**
     * startTime is a wall-clock time in milliseconds. minDuration and checkInterval are multiplied
     * by 1000, so they are in seconds.
     */
    public static void scheduleCheck(Context context, GymParamsV2Dto gymParams, long startTime) {
        int activeSessions = GymSessionStore.getInstance().countActiveSessions(context, GymSessionState.ACTIVE);
        if (activeSessions > 0) {
            PendingIntent alarmIntent = getAlarmIntent(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first replaces any pending check instead of adding a second alarm.
            alarmManager.cancel(alarmIntent);
            long millsPassed = System.currentTimeMillis() - startTime;
            // Example with minDuration 1800 and interval 300: at 2000 s elapsed the offset is
            // -200000, corrected to 100000 ms, so the check runs at 2100 s. At 500 s elapsed,
            // 1300000 % 300000 gives 100000, so the check runs at 600 s.
            long initialOffset = gymParams.getMinDuration() * 1000 - millsPassed;
            // Past the minimum duration the offset is negative, and Java's % keeps the dividend's
            // sign, so a negative remainder is moved forward by one interval. An interval
            // of 0 throws ArithmeticException.
            long millsToNextCheck = initialOffset % (gymParams.getCheckInterval() * 1000);
            if (millsToNextCheck < 0) {
                millsToNextCheck += gymParams.getCheckInterval() * 1000;
            }
            // Type 0 is RTC_WAKEUP, a wall-clock trigger that wakes the device, which matches the
            // currentTimeMillis base used above.
            alarmManager.set(0, System.currentTimeMillis() + millsToNextCheck, alarmIntent);
            String message = "Workout check registered in " + millsToNextCheck + " mills";
            WorkoutPreferences.GymsFeatureFlag.setRegistered(true);

        }
    }

    /**
     * Clearing the flag also keeps any later plain alarm broadcast from starting the service,
     * because onReceive checks it.
     */
    public static void cancelAlarm(Context context) {
        PendingIntent intent = getAlarmIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
        WorkoutPreferences.GymsFeatureFlag.setRegistered(false);
     }

    public static PendingIntent buildPendingIntent(Context context, Bundle data, int flags) {
        Intent intent = new Intent(context, WorkoutAlarmReceiver.class);
        if (data != null) {
            intent.putExtras(data);
        }
        // Request code 0 with the same target yields the same PendingIntent each time, which is
        // how cancel matches the alarm set earlier. Extras do not take part in that match.
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    public static PendingIntent getAlarmIntent(Context context) {
        return buildPendingIntent(context, null, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The cancel check runs first, so a cancel broadcast never starts the service, even while
        // the check is registered.
        boolean cancelWorkout = intent.getBooleanExtra("extra_cancel_workout", false);
        if (cancelWorkout) {
            WorkoutSessionController.getInstance().finishSession(Application.getCurrentActivity());
            return;
        }
        if (WorkoutPreferences.GymsFeatureFlag.isRegistered()) {
            WorkoutSessionController.getInstance().startWorkoutService();
        }
    }
}
