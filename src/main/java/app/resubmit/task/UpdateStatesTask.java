/*
 * Moves a batch of pending results to a target state on a background thread, raising only results
 * whose current state comes earlier in the enum.
 */
package app.resubmit.task;

import android.os.AsyncTask;

import app.data.dao.PendingResultDao;

import com.dalsanor.Application;
import com.dalsanor.resubmit.entity.PendingResult;

import java.util.List;

public class UpdateStatesTask extends AsyncTask<Void, Void, Void> {

    public final List<PendingResult> results;
    public final PendingResult.PendingResultState state;

    public UpdateStatesTask(List<PendingResult> results, PendingResult.PendingResultState state) {
        this.results = results;
        this.state = state;
    }

    @Override
    public Void doInBackground(Void... params) {
        // The caller's list is iterated on the background thread, so it must not be modified until
        // the task finishes.
        for (PendingResult result : results) {
            // States only ever move forward
            if (result.getState().ordinal() < state.ordinal()) {
                result.setState(state);
                // Each changed result is written on its own; unchanged ones cause no database
                // call.
                PendingResultDao.getInstance().updateResult(Application.getAppContext(), result);
            }
        }
        return null;
    }
}
