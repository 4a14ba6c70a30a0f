/*
 * Acts as a health-data callback that accepts every data type. It forwards each received batch to
 * a background send task, tagged with the id of the account held by GoogleAccountHolder.
 */
package app.health.sync;

import app.healthdata.provider.HealthDataCallback;
import app.health.sync.task.SyncTaskLauncher;

import com.dalsanor.Application;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.List;

/**
 * The class passes received health data to an asynchronous send task
 */

public class HealthDataSaveCallback implements HealthDataCallback {
    public static HealthDataSaveCallback instance = new HealthDataSaveCallback();

    public static HealthDataSaveCallback getInstance() {
        return instance;
    }

    @Override
    public void onDataReceived(HealthDataProviderType providerType, HealthDataType dataType, List<HealthDataReadingDto> data) {
        // Without a held account the batch is dropped, because the send task loads and saves
        // readings by account id.
        if (GoogleAccountHolder.getInstance().getAccount() != null) {
            SyncTaskLauncher.getInstance().sendReadings(
                    Application.getAppContext(),
                    data,
                    GoogleAccountHolder.getInstance().getAccount().getId()
            );
        }
    }

    @Override
    public boolean supportsDataType(HealthDataType dataType) {
        // the saver supports all data types
        return true;
    }
}
