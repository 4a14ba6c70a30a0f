/*
 * Runs as a GCM network task that blocks its worker thread until a health data provider is synced,
 * then reads each data type and hands the readings to HealthDataManager on the main thread. When
 * the provider is not yet synced, the service registers itself as an observer and enables the
 * provider; any of the three provider callbacks unregisters it and sets dataReady to release the
 * wait. A periodic sync is then scheduled and RESULT_SUCCESS is returned.
 */
package com.dalsanor.healthdata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.healthdata.HealthDataManager;
import app.healthdata.Observer;
import app.healthdata.ProviderStatusListener;
import app.healthdata.provider.HealthDataEvent;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.List;

public class HealthDataSyncService extends GcmTaskService implements ProviderStatusListener {
    /**
     * Volatile because it is written from the provider callbacks and polled by the task thread;
     * without it, the loop might never see the change.
     */
    public volatile boolean dataReady;
    public HealthDataProviderType providerType;
    public List<HealthDataReadingDto> readings;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        // Google Fit is the fallback when no params, no extras or no extra_provider value are
        // supplied.
        String providerName = HealthDataProviderType.GoogleFit.name();
        if (taskParams != null && taskParams.getExtras() != null) {
            providerName = taskParams.getExtras().getString("extra_provider", HealthDataProviderType.GoogleFit.name());
        }

        if (providerName != null) {
            // valueOf throws IllegalArgumentException for a name that matches no
            // HealthDataProviderType constant.
            providerType = HealthDataProviderType.valueOf(providerName);
            if (!HealthDataManager.getInstance().isSynced(providerType)) {
                HealthDataManager.getInstance().addObserver((Observer) this);
                HealthDataManager.getInstance().enableProvider(providerType, true);
                dataReady = false;
            } else {
                dataReady = true;
            }
            try {
                // Polls once a second; an interrupt ends the wait early, and execution continues
                // to the sync check below, which then decides whether to read.
                while (!dataReady) {
                    Thread.currentThread().sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (HealthDataManager.getInstance().isSynced(providerType)) {
                // Each type with non-null readings gets its own post to the main looper; types
                // that return null are skipped.
                for (final HealthDataType dataType : HealthDataType.values()) {
                    readings = HealthDataManager.getInstance().readData(providerType, dataType);
                    if (readings != null) {
                        // keep this type's readings; the field is overwritten on the next pass
                        final List<HealthDataReadingDto> typeReadings = readings;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                HealthDataManager.getInstance().onDataReceived(providerType, dataType, typeReadings);
                            }
                        });
                    }
                }
            }
            HealthDataManager.getInstance().schedulePeriodicSync(HealthDataProviderType.GoogleFit, this);
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        return GcmNetworkManager.RESULT_FAILURE;
    }

    @Override
    public void onProviderBundle(HealthDataProviderType type, Bundle data) {
        HealthDataManager.getInstance().removeObserver((Observer) this);
        dataReady = true;
    }

    @Override
    public void onProviderLevelChanged(HealthDataProviderType type, int bootstrapStatus) {
        HealthDataManager.getInstance().removeObserver((Observer) this);
        dataReady = true;
    }

    @Override
    public void onProviderResultReceived(HealthDataProviderType type, HealthDataEvent event) {
        HealthDataManager.getInstance().removeObserver((Observer) this);
        dataReady = true;
    }
}
