/*
 * Stores a page of goal history through GoalSyncTask on the serial executor, then calls
 * onGoalsHistoryReady after the write, or at once when there are no goals. The constructor flag
 * chooses whether the user's stored goals are deleted in the same batch before the new ones are
 * inserted.
 */
package app.callback.reward;

import android.os.AsyncTask;

import app.api.callback.ModelResponseHandler;
import app.api.callback.UiErrorHandler;

import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.ActiveGoalsHistoryDto;
import com.dalsanor.transport.error.TaggedVolleyError;

public class GoalHistoryCallback implements UiErrorHandler, ModelResponseHandler<ActiveGoalsHistoryDto> {

	public final boolean clearExisting;

	public GoalHistoryCallback(final boolean clearExisting) {
		this.clearExisting = clearExisting;
	}

	@Override
	public boolean handleResponse(final ActiveGoalsHistoryDto result, final String requestId) {
		// The result itself must be non-null, since getGoals() is called on it directly. With no
		// goals nothing is cleared, even when clearExisting is true.
		if (result.getGoals() != null && result.getGoals().size() > 0) {
			new GoalSyncTask(clearExisting) {
				@Override
				public void onPostExecute(final Void aVoid) {
					super.onPostExecute(aVoid);
					onGoalsHistoryReady(result);
				}
			}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, result.getGoals().toArray(new ActiveGoalDto[result.getGoals().size()]));
		} else{
			onGoalsHistoryReady(result);
		}
		return true;
	}

	@Override
	public boolean handleError(final TaggedVolleyError error) {
		return false;
	}

	@Override
	public boolean interceptError(final TaggedVolleyError error) {
		return false;
	}

	@Override
	public boolean isUiBinded() {
		return true;
	}

	@Override
	public void onSuccess(final ActiveGoalsHistoryDto result) {
	}

	public void onGoalsHistoryReady(final ActiveGoalsHistoryDto result) {
		// override to receive the result after processing
	}
}
