/*
 * A foreground service that keeps a notification counting down until the active session reaches
 * its minimum duration, and stops itself when that time is over or no session is active. onCreate
 * takes a wake lock and a Wi-Fi lock. onStartCommand posts the notification and registers a
 * location tracker with the workout resubmitter. A TickHandler started on the first update calls
 * onTick, which rebuilds the notification. onDestroy stops the timer, removes the notification,
 * disconnects the tracker and releases both locks.
 */
package com.dalsanor.workout;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.common.NotificationHelper;
import app.data.dao.GymSessionStore;
import app.location.LocationTracker;
import app.preferences.UserSettingsPreferences;
import c.k.workout.resubmit.WorkoutResubmitter;
import app.timer.TickHandler;

import com.dalsanor.Application;
import com.dalsanor.dto.common.GymParamsV2Dto;
import com.dalsanor.vitalitytoday.R;

/**
 * Foreground service that shows the time left of the active workout session.
 */
public class WorkoutService extends Service implements TickHandler.ElapsedListener {

    private static final int FOREGROUND_NOTIFICATION_ID = -135234;

    /**
     * The cancel action's broadcast has its own request code: WorkoutAlarmReceiver's alarm uses 0,
     * and one code would make the two the same PendingIntent.
     */
    private static final int CANCEL_WORKOUT_REQUEST_CODE = 1;

    /**
     * These stay null when the system service is unavailable, which is why onDestroy checks them.
     */
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    public TickHandler countDownTimer;
    public LocationTracker sessionTracker;

    /**
     * Stop the workoutTracking service
     *
     * @param context context that requested the service be stopped
     */
    public static void stop(Context context) {
        Intent workout = new Intent(context, WorkoutService.class);
        context.stopService(workout);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        //Hold a wake lock and a Wi-Fi lock for the workout timer
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "workouttimer:service_count_down_wake_lock");
            // acquire(4800L) sets a timeout in milliseconds, after which the wake lock releases
            // itself. The Wi-Fi lock below has no timeout and is held until onDestroy.
            if (!wakeLock.isHeld()) wakeLock.acquire(4800L);
        }

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "service_count_down_wifi_lock");
            if (!wifiLock.isHeld()) wifiLock.acquire();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
        stopForeground(true);

        if (sessionTracker != null) {
            sessionTracker.disconnect();
        }
        // The loop repeats release until the lock reports it is no longer held, and the catch
        // absorbs any exception that release throws.
        if (wakeLock != null) {
            try {
                do {
                    //release all lock state
                    wakeLock.release();
                } while (wakeLock.isHeld());
            } catch (Exception ignore) {
            }
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            try {
                do {
                    wifiLock.release();
                } while (wifiLock.isHeld());
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // false posts through startForeground. Ticks later pass true to refresh the same
        // notification id through NotificationManager.
        updateNotification(false);
        registerSessionListener();
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which does no harm because it is not read.
        return WorkoutService.START_STICKY;
    }

    /**
     * Update or show new foreground notification
     *
     * @param update flag that indicates whether the layout has been updated
     */
    public final void updateNotification(boolean update) {
        RemoteViews headsUpContent = new RemoteViews(getPackageName(), R.layout.notification_heads_up_layout);
        RemoteViews customContent = new RemoteViews(getPackageName(), R.layout.notification_workout_layout);

        GymSessionStore store = GymSessionStore.getInstance();
        long startTime = store.getActiveSessionStart(Application.getAppContext());
        GymParamsV2Dto params = UserSettingsPreferences.getUserSettings().getGymWorkoutSettings();
        // 1800 s is used only when no gym settings exist; minDuration is in seconds.
        long minDuration = 1800L;
        if (params != null) {
            minDuration = params.getMinDuration();
        }
        long leftMils = computeRemainingMillis(startTime, minDuration);
        // A startTime of 0 or less means no active session. In both cases the timer, the
        // notification and the service are stopped before any view is built.
        if (startTime <= 0 || leftMils <= 0) {
            if (countDownTimer != null) {
                countDownTimer.stop();
                countDownTimer = null;
            }
            stopForeground(true);
            stop(this);
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The text is static m:ss. For example, 1234000 ms gives 1234 s, shown as 20:34, and
            // 65 s shows as 1:05. The % 60 on minutes drops whole hours.
            int timeLeft = (int) leftMils / 1000;
            StringBuilder sb = new StringBuilder();
            int minutes = (timeLeft / 60) % 60;
            int seconds = timeLeft % 60;
            sb.append(minutes)
                    .append(":")
                    .append(seconds < 10 ? "0" : "")
                    .append(seconds);
            customContent.setTextViewText(R.id.notification_chronometer, sb.toString());
        } else {
            // The chronometer base is an elapsedRealtime value set the remaining time ahead.
            // leftMils is always positive here, so the chronometer is always started.
            long period = SystemClock.elapsedRealtime() + leftMils;
            customContent.setChronometer(R.id.notification_chronometer, period, "%s", leftMils > 0);
        }
        // Created once per service. Later calls keep the running timer, so ticks continue until
        // onDestroy or the early exit above clears it.
        if (countDownTimer == null) {
            countDownTimer = new TickHandler(startTime);
            countDownTimer.start(this);
        }

        headsUpContent.setTextViewText(R.id.notification_title, Html.fromHtml(
                getString(R.string.workout_timer_pattern, getString(R.string.app_name_styled))));

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "com.dalsanor.vitalitytoday2")
                        .setSmallIcon(R.drawable.ic_vita)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_workout))
                        .setOngoing(true)
                        .setShowWhen(false)
                        .setSubText(getString(R.string.workout_timer))
                        .setContentIntent(NotificationHelper.createLaunchPendingIntent())
                        .setCustomHeadsUpContentView(headsUpContent)
                        .setCustomContentView(customContent)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // The cancel action ends the session through WorkoutAlarmReceiver's extra_cancel_workout.
        Intent cancel = new Intent(this, WorkoutAlarmReceiver.class).putExtra("extra_cancel_workout", true);
        // The fixed request code with FLAG_UPDATE_CURRENT lets each rebuild reuse one
        // PendingIntent.
        builder.addAction(0, getString(R.string.cancel_workout), PendingIntent.getBroadcast(this, CANCEL_WORKOUT_REQUEST_CODE,
                cancel, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (!update) {
            startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());
        } else {
            NotificationManager manager = (NotificationManager) Application.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(FOREGROUND_NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Example: a session started 20 minutes ago with minDuration 1800 leaves 1800000 - 1200000 =
     * 600000 ms. Past the end, the result is clamped to 0.
     */
    public final long computeRemainingMillis(long startTime, long minDuration) {
        long leftMils = (startTime - System.currentTimeMillis()) + minDuration * 1000;
        if (leftMils < 0) leftMils = 0;
        return leftMils;
    }

    /**
     * Register the session tracker with the workout resubmitter
     */
    public final void registerSessionListener() {
        // The tracker is reused across repeated start commands, but register runs on every one.
        if (sessionTracker == null) {
            sessionTracker = new LocationTracker(this);
        }
        WorkoutResubmitter.getInstance().register(this, sessionTracker);
    }

    /**
     * Called on each timer tick. From API 24 the chronometer counts by itself, so the
     * notification is only refreshed for the first ticks there.
     *
     * @param secondsPassed tick value reported by the timer
     */
    @Override
    public void onTick(int secondsPassed) {
        // Ticks 0 and 1 still refresh on API 24 and above. Below that, every tick refreshes
        // because the m:ss text does not advance by itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && secondsPassed > 1)
            return;
        else updateNotification(true);
    }
}
