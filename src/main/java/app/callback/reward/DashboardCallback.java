/*
 * Bridges a dashboard response to subclasses. A non-null dashboard is first processed by
 * RewardsSyncTask on the thread pool, and onDashboardReady is called from the task's
 * onPostExecute, so it runs on the main thread after that work ends. A null result reaches
 * onDashboardReady at once. The constructor flag decides whether errors are intercepted and,
 * inverted, whether the callback reports itself as UI-bound.
 */
package app.callback.reward;

import android.os.AsyncTask;

import app.api.callback.ModelResponseHandler;
import app.api.callback.UiErrorHandler;
import app.vitality.wheel.progress.reward.task.RewardsSyncTask;

import com.dalsanor.dto.vitalitywheel.VitalityWheelDashboardDto;
import com.dalsanor.transport.error.TaggedVolleyError;

public class DashboardCallback implements UiErrorHandler, ModelResponseHandler<VitalityWheelDashboardDto> {

	/**
	 * When true, interceptError returns true and isUiBinded returns false; the flag is also passed
	 * to RewardsSyncTask.
	 */
	public final boolean interceptsErrors;

	public DashboardCallback(final boolean interceptsErrors) {
		this.interceptsErrors = interceptsErrors;
	}

	@Override
	public boolean handleResponse(final VitalityWheelDashboardDto result, final String requestId) {
		if (result != null) {
			new RewardsSyncTask(result, interceptsErrors) {
				@Override
				public void onPostExecute(final Void aVoid) {
					super.onPostExecute(aVoid);
					onDashboardReady(result);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else{
			onDashboardReady(result);
		}
		return true;
	}

	@Override
	public boolean handleError(final TaggedVolleyError error) {
		return false;
	}

	@Override
	public boolean interceptError(final TaggedVolleyError error) {
		return interceptsErrors;
	}

	@Override
	public boolean isUiBinded() {
		return !interceptsErrors;
	}

	@Override
	public void onSuccess(final VitalityWheelDashboardDto result) {
	}

	public void onDashboardReady(final VitalityWheelDashboardDto result) {
		// override to receive the result after processing
	}
}
