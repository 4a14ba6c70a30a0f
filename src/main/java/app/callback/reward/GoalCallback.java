/*
 * Stores a single returned goal through GoalSyncTask on the serial executor, without clearing the
 * user's other goals or tracking analytics, then calls onGoalReady from onPostExecute once the
 * write finishes. A null goal skips the write and calls onGoalReady(null) directly. onSuccess is
 * empty, so subclasses override onGoalReady to receive the goal.
 */
package app.callback.reward;

import android.os.AsyncTask;

import app.api.callback.ModelResponseHandler;
import app.api.callback.UiErrorHandler;

import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.transport.error.TaggedVolleyError;

public class GoalCallback implements UiErrorHandler, ModelResponseHandler<ActiveGoalDto> {
	@Override
	public boolean handleResponse(final ActiveGoalDto result, final String requestId) {
		if (result != null) {
			new GoalSyncTask(false) {
				@Override
				public void onPostExecute(final Void aVoid) {
					super.onPostExecute(aVoid);
					onGoalReady(result);
				}
			}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, result);
		} else {
			onGoalReady(result);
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
	public void onSuccess(final ActiveGoalDto result) {
	}

	public void onGoalReady(final ActiveGoalDto goal) {
		// override to receive the result after processing
	}
}
