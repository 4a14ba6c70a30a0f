/*
 * Stores a batch of readings for an account with a sent flag, then deletes that account's readings
 * older than the initial sync window. Both steps run on a background thread.
 */
package app.health.sync.task.impl;

import android.content.Context;
import android.os.AsyncTask;

import app.preferences.UserSettingsPreferences;
import app.data.dao.HealthReadingStore;

import com.dalsanor.dto.common.HealthDataSettingsDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HealthDataRangeTask extends AsyncTask<Void, Void, Void> {
    public final Context context;
    public final List<HealthDataReadingDto> readings;
    public final String accountId;
    public final boolean sent;

    public HealthDataRangeTask(Context context, List<HealthDataReadingDto> readings, String accountId, boolean sent) {
        // The copy is taken at construction, so later changes to the caller's list do not alter
        // what is saved. A null list throws here.
        this.readings = Collections.unmodifiableList(new ArrayList<>(readings));
        this.context = context;
        this.accountId = accountId;
        this.sent = sent;
    }

    @Override
    public Void doInBackground(Void... v) {
        HealthReadingStore.getInstance().saveReadings(context, readings, accountId, sent);

        HealthDataSettingsDto dataSyncSettings = UserSettingsPreferences.getUserSettings().getHealthDataSyncSettings();
        // Without settings nothing is pruned.
        if (dataSyncSettings != null) {
            Calendar startFrom = Calendar.getInstance();
            // Example: with 90 initial days and today as day 200, readings before midnight of day
            // 110 are deleted.
            startFrom.add(Calendar.DAY_OF_YEAR, -dataSyncSettings.getInitialSyncDays());
            startFrom.set(Calendar.HOUR_OF_DAY, 0);
            startFrom.set(Calendar.MINUTE, 0);
            startFrom.set(Calendar.SECOND, 0);
            startFrom.set(Calendar.MILLISECOND, 0);

            HealthReadingStore.getInstance().deleteReadingsBefore(context, accountId, startFrom.getTimeInMillis());
        }
        
        return null;
    }
}
