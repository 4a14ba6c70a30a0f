/*
 * Stores the id of a received cycle in preferences, hands the cycle to the IxdaTixManager
 * singleton, syncs it on a background task and then calls the overridable finish hook. A null
 * cycle skips all of that and calls finish at once. handleResponse always returns true.
 */
package app.api.callback;

import android.os.AsyncTask;

import app.preferences.HealthyMindPreferences;
import app.ixdatix.IxdaTixManager;
import app.ixdatix.sync.task.SyncCycleTask;

import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;

public class SleepCycleResponseHandler implements ModelResponseHandler<IxdaTixCycleDto> {

    @Override
    public void onSuccess(IxdaTixCycleDto dto) {

    }

    @Override
    public boolean handleResponse(IxdaTixCycleDto cycle, String url) {

        if (cycle != null) {
            HealthyMindPreferences.ixdaTixCurrentCycleId.set(cycle.getSleepCycleId());

            // A day number of 0 is raised to 1 before the manager and the sync task see the cycle.
            if (cycle.getCurrentDayNumber() == 0) {
                cycle.setCurrentDayNumber(1);
            }
            IxdaTixManager.getInstance().onIxdaTixCycle(cycle);

            new SyncCycleTask(){
                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    SleepCycleResponseHandler.this.finish(cycle);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cycle);

        } else {
            finish(cycle);
        }

        return true;
    }

    public void finish(IxdaTixCycleDto cycle) {

    }
}
