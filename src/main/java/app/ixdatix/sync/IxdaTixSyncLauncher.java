/*
 * Lazily creates one shared launcher and turns each request into a background task on AsyncTask's
 * process-wide serial executor. Health-data sync, attempt saves and URI removals therefore run one
 * at a time, in the order they were launched. Callers only start the work, and each task handles
 * its own result.
 */
package app.ixdatix.sync;

import android.net.Uri;
import android.os.AsyncTask;

import app.ixdatix.sync.task.RemoveByUriTask;
import app.ixdatix.sync.task.SaveAttemptTask;
import app.ixdatix.sync.task.SyncHealthDataTask;

import com.dalsanor.dto.ixdatix.IxdaTixAttemptDto;

public class IxdaTixSyncLauncher {

    public static volatile IxdaTixSyncLauncher instance;

    /**
     * Double-checked locking: the volatile read lets later calls skip the lock, and the second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static IxdaTixSyncLauncher getInstance() {
        IxdaTixSyncLauncher v = instance;
        if (v == null) {
            synchronized (IxdaTixSyncLauncher.class) {
                v = instance;
                if (v == null) {
                    v = instance = new IxdaTixSyncLauncher();
                }
            }
        }
        return v;
    }

    public void syncAll() {
        // Not canceled and not silent, so SyncHealthDataTask shows its progress dialog.
        syncWithFlags(false, false);
    }

    public void syncWithFlags(boolean canceled, boolean silent) {
        new SyncHealthDataTask(canceled, silent).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void saveAttempt(IxdaTixAttemptDto attemptDto) {
        new SaveAttemptTask(attemptDto).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void removeByUri(Uri uri) {
        new RemoveByUriTask(uri).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

}
