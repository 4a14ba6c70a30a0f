/*
 * Writes every goal in a details response through GoalSyncTask with notifyListeners on, which also
 * tracks each goal id and updates the stored has-history flag. onGoalDetailsReady is then called
 * after the write. The user's existing goals are kept, since clearExisting is false.
 */
package app.callback.reward;

import android.os.AsyncTask;

import app.api.callback.ModelResponseHandler;
import app.api.callback.UiErrorHandler;

import com.dalsanor.dto.melvozo.ActiveGoalDetailsDto;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.transport.error.TaggedVolleyError;

/**
 * Subclasses override onGoalDetailsReady to get the result. onSuccess is left empty.
 */
public class GoalDetailsCallback implements UiErrorHandler, ModelResponseHandler<ActiveGoalDetailsDto> {
	@Override
	public boolean handleResponse(final ActiveGoalDetailsDto result, final String requestId) {
		// A null result, a null goal list or an empty one skips the sync and delivers the result
		// immediately, even if it is null.
		if (result != null && result.getGoals() != null && result.getGoals().size() > 0) {
			new GoalSyncTask(false, true) {
				@Override
				public void onPostExecute(final Void aVoid) {
					super.onPostExecute(aVoid);
					onGoalDetailsReady(result);
				}
			}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, result.getGoals().toArray(new ActiveGoalDto[result.getGoals().size()]));
		} else{
			onGoalDetailsReady(result);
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
	public void onSuccess(final ActiveGoalDetailsDto result) {
	}

	public void onGoalDetailsReady(final ActiveGoalDetailsDto result) {
		// override to receive the result after processing
	}
}
