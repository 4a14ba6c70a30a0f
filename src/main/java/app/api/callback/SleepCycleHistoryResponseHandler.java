/*
 * Collects the cycles from a cycle history response, marks the older ones, syncs them on a
 * background task and then calls finish with the whole history. finish is an empty hook that
 * subclasses can override. It runs from the sync task's onPostExecute, or right away when the
 * history is null. handleResponse always returns true.
 */
package app.api.callback;

import android.os.AsyncTask;

import app.ixdatix.sync.task.SyncCycleTask;

import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixCyclesHistoryDto;

import java.util.ArrayList;
import java.util.List;

public class SleepCycleHistoryResponseHandler implements ModelResponseHandler<IxdaTixCyclesHistoryDto> {

    public final boolean showProgress;

    public SleepCycleHistoryResponseHandler(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public void onSuccess(IxdaTixCyclesHistoryDto dto) {

    }

    @Override
    public boolean handleResponse(final IxdaTixCyclesHistoryDto history, String url) {

        if (history != null) {
            // Current-year cycles come first, then previous-year cycles flagged with
            // setPreviousYears(true). For example, 2 current and 3 previous cycles give the task a
            // 5-element array whose last 3 entries are flagged.
            List<IxdaTixCycleDto> cycles = new ArrayList<>();

            if (history.getCurrentProgramYear() != null) {
                cycles.addAll(history.getCurrentProgramYear());
            }

            if (history.getPreviousProgramYears() != null) {
                for (IxdaTixCycleDto cycleDto : history.getPreviousProgramYears()) {
                    cycleDto.setPreviousYears(true);
                    cycles.add(cycleDto);
                }
            }

            new SyncCycleTask(showProgress){
                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    SleepCycleHistoryResponseHandler.this.finish(history);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cycles.toArray(new IxdaTixCycleDto[0]));
        } else {
            finish(history);
        }
        return true;
    }

    public void finish(IxdaTixCyclesHistoryDto cycle) {

    }
}
