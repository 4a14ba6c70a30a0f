/*
 * When the eligibility list shows its first entry as not activated, queues GoalCacheClearTask to
 * delete the current user's cached active goals.
 */
package app.callback.reward;

import android.os.AsyncTask;

import app.api.callback.ResponseHandler;
import app.api.callback.UiErrorHandler;

import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.EligibilityDto;
import com.dalsanor.transport.error.TaggedVolleyError;

import java.util.List;

public class EligibilityCallback implements UiErrorHandler, ResponseHandler<List<EligibilityDto>> {

	@Override
	public boolean handleResponse(final List<EligibilityDto> result, final String requestId) {
		// Only the first entry is checked, and a null or empty list leaves the cache alone. The
		// serial executor runs the clear in submission order with the GoalSyncTask writes queued
		// on that same executor.
		if (result != null && result.size() > 0 && !result.get(0).isActivated()) {
			// clear the cached active goals of the current user
			new GoalCacheClearTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new ActiveGoalDto[0]);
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
}
