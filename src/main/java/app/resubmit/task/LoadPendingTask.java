/*
 * Loads the stored pending results of one type on a background thread and returns them as the task
 * result.
 */
package app.resubmit.task;

import android.os.AsyncTask;

import app.data.dao.PendingResultDao;

import com.dalsanor.Application;
import com.dalsanor.resubmit.entity.PendingResult;
import com.dalsanor.resubmit.entity.PendingResultType;

import java.util.List;

public class LoadPendingTask extends AsyncTask<Void, Void, List<PendingResult>> {

    public final PendingResultType type;

    public LoadPendingTask(PendingResultType type) {
        this.type = type;
    }

    @Override
    public List<PendingResult> doInBackground(Void... params) {
        // The list becomes the task result, available to callers through AsyncTask.get() or an
        // overriding onPostExecute.
        return PendingResultDao.getInstance().getResultsByType(Application.getAppContext(), type);
    }
}
