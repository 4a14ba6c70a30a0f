/*
 * Removes every stored pending result in the given state that belongs to the current profile's
 * entity number, on a background thread.
 */
package app.resubmit.task;

import android.os.AsyncTask;

import app.common.ProfileSession;
import app.data.dao.PendingResultDao;

import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.resubmit.entity.PendingResult;

public class SubmitStateTask extends AsyncTask<Void, Void, Void> {

    public final PendingResult.PendingResultState state;

    public SubmitStateTask(PendingResult.PendingResultState state) {
        this.state = state;
    }

    @Override
    public Void doInBackground(Void... params) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // Without a logged-in profile there is no entity number to filter by, so nothing is
        // deleted.
        if (profile != null) {
            PendingResultDao.getInstance().deleteByState(Application.getAppContext(), state, profile.getEntityNo());
        }
        return null;
    }
}
