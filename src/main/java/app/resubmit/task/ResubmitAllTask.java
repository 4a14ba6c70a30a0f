/*
 * Performs one resubmission pass: it reads the auto-resubmit list from the DAO and passes each
 * eligible result to its type's handler, all on one background thread.
 */
package app.resubmit.task;

import android.os.AsyncTask;

import app.data.dao.PendingResultDao;
import app.resubmit.handler.ResultHandler;

import com.dalsanor.Application;
import com.dalsanor.resubmit.entity.PendingResult;

import java.util.List;

public class ResubmitAllTask extends AsyncTask<Void, Void, Void> {

    @Override
    public Void doInBackground(Void... params) {
        List<PendingResult> pendingResults = PendingResultDao.getInstance().getAutoResubmitList(Application.getAppContext());
        // A null list means nothing to resubmit, and the pass ends.
        if (pendingResults != null) {
            for (PendingResult pendingResult : pendingResults) {
                ResultHandler handler = pendingResult.getType().getHandler();
                // Skips types that have no handler and results already marked SUBMITTED.
                if (handler != null && pendingResult.getState() != PendingResult.PendingResultState.SUBMITTED) {
                    handler.handle(pendingResult);
                }
            }
        }
        return null;
    }
}
