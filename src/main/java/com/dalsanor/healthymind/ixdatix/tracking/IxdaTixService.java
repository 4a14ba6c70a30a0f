/*
 * A foreground service holds a partial wake lock from onCreate until onDestroy. It registers
 * itself with HealthDataManager, then startTracking takes one of two paths. If Google Fit is
 * already synced, it unregisters and runs IxdaTixSyncLauncher.syncAll right away. Otherwise it
 * enables the provider and waits for a provider callback to do the same. The service never stops
 * itself; stop() or the system ends it.
 */
package com.dalsanor.healthymind.ixdatix.tracking;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.common.NotificationHelper;
import app.healthdata.HealthDataManager;
import app.healthdata.ProviderStatusListener;
import app.healthdata.provider.HealthDataEvent;
import app.ixdatix.sync.IxdaTixSyncLauncher;

import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.vitalitytoday.R;

/**
 * Started when Sleep Well finishes. It keeps the CPU awake, makes sure GoogleFit is enabled, then
 * triggers IxdaTixSyncLauncher.syncAll. Provider events are observed only until the first one
 * arrives.
 */
public class IxdaTixService extends Service implements ProviderStatusListener {

    /**
     * The lock is created in onCreate and released in onDestroy. PARTIAL_WAKE_LOCK keeps the CPU
     * running while the screen is off.
     */
    public PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        final PowerManager pM = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pM.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ServiceCountDownWakeLock");
        // The lock was created just above, so this check only guards against acquiring it twice.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is unregistered here too, in case it is destroyed before any provider
        // callback arrives.
        HealthDataManager.getInstance().removeObserver(this);

        if (wakeLock != null) {
            try {
                // Wake locks are reference-counted by default, so release is repeated until the
                // lock is no longer held. An exception, such as releasing a lock that is not held,
                // is swallowed.
                do {
                    wakeLock.release();
                } while (wakeLock.isHeld());
            } catch (final Exception e) {
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // From Android O a background-started service must promote itself to the foreground, which
        // needs this ongoing notification on the given channel. Tapping it opens the app through
        // NotificationHelper's launch intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification =
                    new NotificationCompat.Builder(this, "com.dalsanor.vitalitytoday2")
                            .setSmallIcon(R.drawable.flash_transparent)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                            .setContentIntent(NotificationHelper.createLaunchPendingIntent())
                            .setContentTitle(getString(R.string.sleep_well_running))
                            .setContentText(getString(R.string.tap_for_more_info))
                            .setShowWhen(false)
                            .setOngoing(true)
                            .build();

            startForeground(1456, notification);
        }

        // The observer is registered before startTracking, so a result triggered by enableProvider
        // is not missed.
        HealthDataManager.getInstance().addObserver(this);

        startTracking();
        // START_STICKY lets the system recreate the service after it is killed. The intent is
        // never read, so a null intent on restart changes nothing.
        return START_STICKY;
    }

    public final void startTracking() {
        if (!HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)) {
            // On this path nothing is synced yet. The sync starts in whichever provider callback
            // below fires first.
            HealthDataManager.getInstance().enableProvider(HealthDataProviderType.GoogleFit, true);
        } else {
            // already synced, start sync
            HealthDataManager.getInstance().removeObserver(this);
            IxdaTixSyncLauncher.getInstance().syncAll();
        }
    }

    @Override
    public void onProviderResultReceived(final HealthDataProviderType type, final HealthDataEvent event) {
        HealthDataManager.getInstance().removeObserver(this);
        IxdaTixSyncLauncher.getInstance().syncAll();
    }

    @Override
    public void onProviderBundle(final HealthDataProviderType type, final Bundle bundle) {
        HealthDataManager.getInstance().removeObserver(this);
        IxdaTixSyncLauncher.getInstance().syncAll();
    }

    @Override
    public void onProviderLevelChanged(final HealthDataProviderType type, final int resultCode) {
        HealthDataManager.getInstance().removeObserver(this);
        IxdaTixSyncLauncher.getInstance().syncAll();
    }

    public static void stop(final Context context) {
        context.stopService(new Intent(context, IxdaTixService.class));
    }

}
