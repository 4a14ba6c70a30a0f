/*
 * Deletes every cached active-goal row whose user_id matches the current profile's entity number,
 * off the main thread. The goals passed in are ignored, and nothing happens when there is no
 * profile.
 */
package app.callback.reward;

import android.content.ContentResolver;
import android.os.AsyncTask;

import app.common.ProfileSession;
import app.db.tables.ActiveGoalsTable;

import com.dalsanor.Application;
import com.dalsanor.dto.melvozo.ActiveGoalDto;

public class GoalCacheClearTask extends AsyncTask<ActiveGoalDto, Void, Void> {
	@Override
	public Void doInBackground(final ActiveGoalDto... activeGoalDtos) {
		if (ProfileSession.getInstance().getProfile() == null) {
			return null;
		}
		final long userId = ProfileSession.getInstance().getProfile().getEntityNo();
		final ContentResolver resolver = Application.getAppContext().getContentResolver();
		resolver.delete(ActiveGoalsTable.CONTENT_URI, "user_id=?", new String[]{ String.valueOf(userId) });
		return null;
	}
}
