/*
 * Reads the attempts of the cycle stored in preferences on a background thread, filtered by the
 * day number and status of the given daily progress. onPostExecute adds nothing to the base class,
 * so the list reaches a caller only through a subclass override or AsyncTask.get().
 */
package app.ixdatix.sync.task;

import android.os.AsyncTask;

import app.data.dao.IxdaTixDao;
import app.preferences.HealthyMindPreferences;

import com.dalsanor.Application;
import com.dalsanor.dto.ixdatix.IxdaTixAttemptDto;
import com.dalsanor.dto.ixdatix.IxdaTixDailyProgressDto;

import java.util.List;

public class LoadAttemptsTask extends AsyncTask<Void, Void, List<IxdaTixAttemptDto>> {

    public final IxdaTixDailyProgressDto progress;

    public LoadAttemptsTask(IxdaTixDailyProgressDto progress) {

        this.progress = progress;
    }

    @Override
    public List<IxdaTixAttemptDto> doInBackground(Void... voids) {
        return IxdaTixDao.getInstance().getAttempts(
                Application.getAppContext(), HealthyMindPreferences.CurrentCycleIds.get(),
                progress.getDayNumber(), progress.getStatus());
    }

    @Override
    public void onPostExecute(List<IxdaTixAttemptDto> ixdaTixAttempts) {
        super.onPostExecute(ixdaTixAttempts);
    }
}
