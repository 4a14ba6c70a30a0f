/*
 * Starts the background tasks for Google Fit account handling and for storing and uploading
 * readings, creating one new task per call. Each task runs on AsyncTask's shared thread pool.
 * Tasks started one after another may therefore run at the same time and finish in any order.
 */
package app.health.sync.task;

import android.content.Context;
import android.os.AsyncTask;

import app.health.sync.task.impl.GoogleFitAccountTask;
import app.health.sync.task.impl.GoogleFitPrepareTask;
import app.health.sync.task.impl.GoogleFitStatusTask;
import app.health.sync.task.impl.GoogleFitSyncTask;
import app.health.sync.task.impl.HealthDataRangeTask;
import app.health.sync.task.impl.HealthDataSendTask;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;

import java.util.List;

public class SyncTaskLauncher {
    public volatile static SyncTaskLauncher instance;

    /**
     * Lazy singleton with double-checked locking. The volatile field makes the fully built
     * instance visible to other threads.
     */
    public static SyncTaskLauncher getInstance() {
        SyncTaskLauncher result = instance;
        if (result == null) {
            synchronized(SyncTaskLauncher.class) {
                result = instance;
                if (result == null) {
                    instance = result = new SyncTaskLauncher();
                }
            }
        }
        return result;
    }

    public void clearLocalData(Context context) {
        // Marks every stored account inactive.
        new GoogleFitPrepareTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void saveAccount(Context context, GoogleSignInAccount account, long userId) {
        new GoogleFitAccountTask(context, account, userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void scheduleSync(Context context, long userId) {
        // Deletes the stored accounts linked to the given user id.
        new GoogleFitSyncTask(context, userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void startSync(Context context) {
        // Reads the stored account, then updates the provider state on the main thread.
        new GoogleFitStatusTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void sendReadings(Context context, List<HealthDataReadingDto> data, String accountId) {
        // Filters, deduplicates and uploads the readings, then saves them through saveReadings.
        new HealthDataSendTask(context, data, accountId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void saveReadings(Context context, List<HealthDataReadingDto> data, String accountId, boolean sent) {
        // Stores the readings with the sent flag and prunes old ones.
        new HealthDataRangeTask(context, data, accountId, sent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
