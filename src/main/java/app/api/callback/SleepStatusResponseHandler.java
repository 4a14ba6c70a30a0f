/*
 * Takes the current cycle progress out of a status response, stores its id, passes it to
 * IxdaTixManager and syncs it on a background task, then calls the overridable finish hook with
 * the whole status. If the status or its progress is null, finish is called at once with the
 * status. handleResponse always returns true.
 */
package app.api.callback;

import android.os.AsyncTask;

import app.preferences.HealthyMindPreferences;
import app.ixdatix.IxdaTixManager;
import app.ixdatix.sync.task.SyncCycleTask;

import com.dalsanor.dto.ixdatix.IxdaTixStatusDto;

public class SleepStatusResponseHandler implements ModelResponseHandler<IxdaTixStatusDto> {

    @Override
    public void onSuccess(IxdaTixStatusDto dto) {

    }

    @Override
    public boolean handleResponse(IxdaTixStatusDto status, String url) {

        if (status != null && status.getCurrentSleepCycleProgress() != null) {
            HealthyMindPreferences.ixdaTixCurrentCycleId.set(status.getCurrentSleepCycleProgress().getSleepCycleId());


            IxdaTixManager.getInstance().onIxdaTixCycle(status.getCurrentSleepCycleProgress());

            new SyncCycleTask(){
                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    SleepStatusResponseHandler.this.finish(status);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, status.getCurrentSleepCycleProgress());

        } else {
            finish(status);
        }

        return true;
    }

    public void finish(IxdaTixStatusDto status) {

    }
}
