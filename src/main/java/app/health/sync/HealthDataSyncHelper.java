/*
 * Coordinates Google Fit syncing through HealthDataManager. startAllSyncs registers or removes
 * readers according to the steps and meditation switches. sync, syncProvider and getReadings act
 * only while GoogleAccountHolder holds an active account. computeSyncRange works out the date
 * window to read for a data type from the last stored reading and the user's sync settings. init
 * and syncHealthData both begin with startAllSyncs, and only syncHealthData then schedules a
 * one-off sync.
 */
package app.health.sync;

import android.content.Context;

import app.healthdata.HealthDataManager;
import app.preferences.ApplicationPreferences;
import app.preferences.UserSettingsPreferences;
import app.data.dao.GoogleAccountStore;
import app.data.dao.HealthReadingStore;
import app.healthdata.sync.MeditationSyncer;
import app.healthdata.sync.StepsSyncer;
import app.healthdata.sync.WorkoutSyncer;

import com.dalsanor.Application;
import com.dalsanor.dto.common.GoogleAccountDto;
import com.dalsanor.dto.common.HealthDataSettingsDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HealthDataSyncHelper {
    /**
     * Registers the readers once at start-up.
     */
    public static void init() {
        startAllSyncs();
    }

    /**
     * Re-registers the readers after the sync switches changed, then schedules a one-off sync.
     */
    public static void syncHealthData() {
        startAllSyncs();
        syncProvider(HealthDataProviderType.GoogleFit, Application.getAppContext());
    }

    public static void startAllSyncs() {
        if (ApplicationPreferences.stepsSyncEnabled.isEnabled()) {
            // The flavor picks a single reader: WORKOUT when active calories are enabled,
            // otherwise STEPS.
            if (Flavor.currentFlavor().isActiveCaloriesEnabled())
                HealthDataManager.getInstance().registerReader(
                    HealthDataProviderType.GoogleFit,
                    HealthDataType.WORKOUT,
                    WorkoutSyncer.getInstance()
                );
            else HealthDataManager.getInstance().registerReader(
                HealthDataProviderType.GoogleFit,
                HealthDataType.STEPS,
                StepsSyncer.getInstance()
            );
        }else {
            // With steps sync off, all three activity readers are removed, which covers whichever
            // one was registered.
            HealthDataManager.getInstance().removeReader(HealthDataProviderType.GoogleFit, HealthDataType.STEPS);
            HealthDataManager.getInstance().removeReader(HealthDataProviderType.GoogleFit, HealthDataType.EXPENDED_CALORIES);
            HealthDataManager.getInstance().removeReader(HealthDataProviderType.GoogleFit, HealthDataType.WORKOUT);
        }
        if (ApplicationPreferences.meditationSyncEnabled.isEnabled()) {
            // A new MeditationSyncer is created on every call.
            HealthDataManager.getInstance().registerReader(HealthDataProviderType.GoogleFit,
                HealthDataType.MEDITATION_MINUTES,
                new MeditationSyncer()
            );
        } else {
            HealthDataManager.getInstance().removeReader(HealthDataProviderType.GoogleFit, HealthDataType.MEDITATION_MINUTES);
        }
    }

    public static void sync(HealthDataProviderType providerType, HealthDataType dataType) {
        // Does nothing when no account is held or the held account is inactive.
        if (GoogleAccountHolder.getInstance().getAccount() != null && GoogleAccountHolder.getInstance().getAccount().isActive()) {
            HealthDataManager.getInstance().fetchDataAsync(providerType, dataType);
        }
    }

    /**
     * Falls back to the stored current account when none is held in memory. Example with settings
     * absent: a type with no stored reading gets 90 days, and one with a stored reading gets 14.
     * With today as day 100 and 14 days, syncTo is midnight of day 101 and syncFrom is midnight of
     * day 86. If the last processed reading started before day 86, syncFrom moves back to that
     * reading's midnight.
     */
    public static SyncRangeDto computeSyncRange(HealthDataType incomingDataType) {
        GoogleAccountDto account = GoogleAccountHolder.getInstance().getAccount();
        if (account == null) {
            account = GoogleAccountStore.getInstance().getCurrentAccount(Application.getAppContext());
        }
        Date latestProcessedDate = null;
        if (account != null && incomingDataType != null) {
            latestProcessedDate = HealthReadingStore.getInstance().
                getLastStartTime(Application.getAppContext(), account.getId(), incomingDataType, true);
        }
        HealthDataSettingsDto dataSyncSettings = UserSettingsPreferences.getUserSettings().getHealthDataSyncSettings();
        // The 90 and 14 day defaults apply only when the settings object is missing.
        int syncRange = dataSyncSettings != null ? dataSyncSettings.getInitialSyncDays() : 90;
        if (latestProcessedDate != null) {
            syncRange = dataSyncSettings != null ? dataSyncSettings.getSubsequentSyncDays() : 14;
        }
        SyncRangeDto readingsRange = new SyncRangeDto();
        Calendar baseDate = Calendar.getInstance();
        baseDate.set(Calendar.HOUR_OF_DAY, 0);
        baseDate.set(Calendar.MINUTE, 0);
        baseDate.set(Calendar.SECOND, 0);
        baseDate.set(Calendar.MILLISECOND, 0);
        // syncTo is the start of tomorrow, so all of today falls inside the window.
        baseDate.add(Calendar.DAY_OF_YEAR, 1);
        readingsRange.setSyncTo(baseDate.getTime());
        // The extra day offsets the earlier move to tomorrow, so the start lands syncRange days
        // before today's midnight.
        baseDate.add(Calendar.DAY_OF_YEAR, -syncRange - 1);
        baseDate.set(Calendar.HOUR_OF_DAY, 0);
        baseDate.set(Calendar.MINUTE, 0);
        baseDate.set(Calendar.SECOND, 0);
        baseDate.set(Calendar.MILLISECOND, 0);
        if (latestProcessedDate != null) {
            Calendar latestProcessedCal = Calendar.getInstance();
            latestProcessedCal.setTime(latestProcessedDate);
            latestProcessedCal.set(Calendar.HOUR_OF_DAY, 0);
            latestProcessedCal.set(Calendar.MINUTE, 0);
            latestProcessedCal.set(Calendar.SECOND, 0);
            latestProcessedCal.set(Calendar.MILLISECOND, 0);
            // Only an earlier date widens the window; a later last reading never shortens it.
            if (latestProcessedCal.before(baseDate)) {
                baseDate = latestProcessedCal;
            }
        }
        readingsRange.setSyncFrom(baseDate.getTime());
        return readingsRange;
    }

    public static void syncProvider(HealthDataProviderType provider, Context context) {
        if (GoogleAccountHolder.getInstance().getAccount() != null && GoogleAccountHolder.getInstance().getAccount().isActive()) {
            HealthDataManager.getInstance().scheduleOneOffSync(provider, context);
        }
    }

    public static List<HealthDataReadingDto> getReadings(HealthDataProviderType providerType, HealthDataType dataType) {
        if (GoogleAccountHolder.getInstance().getAccount() != null && GoogleAccountHolder.getInstance().getAccount().isActive()) {
           return HealthDataManager.getInstance().readData(providerType, dataType);
        }
        // Returns null, not an empty list, when no active account is held.
        return null;
    }
}
