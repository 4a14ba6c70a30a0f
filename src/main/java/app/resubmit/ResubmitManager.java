/*
 * Single shared entry point that turns each pending-result operation into a background AsyncTask.
 * resubmitAll, updateStates and submitState run on the process-wide serial executor, one after
 * another in submission order. saveResult, updateResult and deleteResult run on the thread pool,
 * so they may overlap and finish in any order relative to each other.
 */
package app.resubmit;

import android.os.AsyncTask;

import app.resubmit.task.DeleteResultTask;
import app.resubmit.task.ResubmitAllTask;
import app.resubmit.task.SaveResultTask;
import app.resubmit.task.SubmitStateTask;
import app.resubmit.task.UpdateResultTask;
import app.resubmit.task.UpdateStatesTask;

import com.dalsanor.resubmit.entity.PendingResult;
import com.dalsanor.resubmit.entity.PendingResultType;

import java.util.List;

public class ResubmitManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile ResubmitManager instance;

    public static ResubmitManager getInstance() {

        // Reads the volatile field once into a local, so the fast path costs a single volatile
        // read.
        ResubmitManager localRef = instance;
        if (localRef == null) {
            synchronized (ResubmitManager.class) {
                // Reads again under the lock, because another thread may have created the instance
                // after the first check.
                localRef = instance;
                if (localRef == null) {
                    instance = localRef = new ResubmitManager();
                }
            }
        }
        return localRef;
    }

    public void resubmitAll() {
        // The serial executor keeps two resubmit passes from running concurrently with each other
        // or with other serial tasks.
        new ResubmitAllTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void saveResult(PendingResultType pendingResultType, Object result, boolean autoResubmit) {
        new SaveResultTask(pendingResultType, result, autoResubmit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void updateResult(PendingResult pendingResult) {
        new UpdateResultTask(pendingResult).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void deleteResult(long id) {
        new DeleteResultTask(id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void updateStates(List<PendingResult> pendingResults, PendingResult.PendingResultState state) {
        new UpdateStatesTask(pendingResults, state).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void submitState(PendingResult.PendingResultState state) {
        new SubmitStateTask(state).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
