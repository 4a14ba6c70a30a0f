/*
 * Stores a tracking result in the background against the current day of the cycle whose id is kept
 * in preferences, then settles that day's attempts. If that cycle is not found, nothing is written
 * and the task's result is null. Otherwise the task's result is the Uri of the inserted row.
 */
package app.ixdatix.sync.task;

import android.net.Uri;
import android.os.AsyncTask;

import app.data.dao.IxdaTixDao;
import app.preferences.HealthyMindPreferences;

import com.dalsanor.Application;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixTrackingResultDto;

public class AddTrackingResultTask extends AsyncTask<Void, Void, Uri> {

    public final IxdaTixTrackingResultDto result;

    public AddTrackingResultTask(IxdaTixTrackingResultDto result) {
        this.result = result;
    }

    @Override
    public Uri doInBackground(Void... voids) {
        IxdaTixCycleDto currentCycle = IxdaTixDao.getInstance().getCycle(
                Application.getAppContext(), HealthyMindPreferences.CurrentCycleIds.get());

        Uri resultUri = null;
        if (currentCycle != null) {
            resultUri = IxdaTixDao.getInstance().insertTrackingResult(
                    Application.getAppContext(),
                    result,
                    currentCycle.getSleepCycleId(),
                    currentCycle.getCurrentDayNumber());

            // A null Uri means the insert produced no row, so the day's attempts are left exactly
            // as they were.
            if (resultUri != null) {
                IxdaTixDao.getInstance().deleteAttempts(
                        Application.getAppContext(),
                        currentCycle.getSleepCycleId(),
                        currentCycle.getCurrentDayNumber(),
                        DpmStatus.notattempted);

                // Canceled results pass notachieved and others pass future_pending.
                // SyncCycleTask.hasFuturePending later looks for attempt rows with future_pending
                // to keep a day's status future_pending.
                IxdaTixDao.getInstance().updateAttemptStatus(
                        Application.getAppContext(),
                        currentCycle.getSleepCycleId(),
                        currentCycle.getCurrentDayNumber(),
                        result.isCanceled() ? DpmStatus.notachieved : DpmStatus.future_pending);
            }
        }

        return resultUri;
    }

    @Override
    public void onPostExecute(Uri uri) {
        super.onPostExecute(uri);
    }
}
