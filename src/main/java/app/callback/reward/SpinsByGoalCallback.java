/*
 * Stores the active spins for a goal through ActiveSpinsSyncTask, then calls onSpinsByGoalReady
 * from onPostExecute once the task ends, or at once with null when the response is null. The task
 * runs on the thread pool, so unlike the goal writes on the serial executor it can overlap other
 * tasks. onSuccess is empty, so subclasses override onSpinsByGoalReady to receive the result.
 */
package app.callback.reward;

import android.os.AsyncTask;

import app.api.callback.ModelResponseHandler;
import app.api.callback.UiErrorHandler;
import app.vitality.wheel.progress.reward.task.ActiveSpinsSyncTask;

import com.dalsanor.dto.melvozo.ActiveSpinsByGoalDto;
import com.dalsanor.transport.error.TaggedVolleyError;

public class SpinsByGoalCallback implements UiErrorHandler, ModelResponseHandler<ActiveSpinsByGoalDto> {
	@Override
	public boolean handleResponse(final ActiveSpinsByGoalDto result, final String requestId) {
		if (result != null) {
			new ActiveSpinsSyncTask(result) {
				@Override
				public void onPostExecute(final Void aVoid) {
					super.onPostExecute(aVoid);
					onSpinsByGoalReady(result);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			onSpinsByGoalReady(result);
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
	public void onSuccess(final ActiveSpinsByGoalDto result) {
	}

	public void onSpinsByGoalReady(final ActiveSpinsByGoalDto result) {
		// override to receive the result after processing
	}
}
