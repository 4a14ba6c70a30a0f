/*
 * Deletes one stored pending result by id on a background thread; ResubmitManager.deleteResult
 * schedules it on the thread pool.
 */
package app.resubmit.task;

import android.os.AsyncTask;

import app.data.dao.PendingResultDao;

import com.dalsanor.Application;

public class DeleteResultTask extends AsyncTask<Void, Void, Void> {

    public final long id;

    public DeleteResultTask(long id) {
        this.id = id;
    }

    @Override
    public Void doInBackground(Void... params) {
        // Uses the application context, so the task holds no reference to a UI component.
        PendingResultDao.getInstance().deleteById(Application.getAppContext(), id);
        return null;
    }
}
