/*
 * Persists the current fields of one pending result on a background thread; the handlers use it to
 * store their rewritten results.
 */
package app.resubmit.task;

import android.os.AsyncTask;

import app.data.dao.PendingResultDao;

import com.dalsanor.Application;
import com.dalsanor.resubmit.entity.PendingResult;

public class UpdateResultTask extends AsyncTask<Void, Void, Void> {

    public final PendingResult result;

    public UpdateResultTask(PendingResult result) {
        this.result = result;
    }

    @Override
    public Void doInBackground(Void... params) {
        // Writes the object as it is when the task runs, so changes made before then are included.
        PendingResultDao.getInstance().updateResult(Application.getAppContext(), result);
        return null;
    }
}
