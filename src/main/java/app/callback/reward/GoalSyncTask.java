/*
 * Mirrors server goals into the local content provider in one applyBatch call, then notifies
 * observers of each table the batch touched. doInBackground assembles the operations in order: an
 * optional delete of all the user's goals, then for each goal its insert followed by the
 * delete-and-reinsert of its rewards and of its events, built by the three helper methods. With
 * notifyListeners set, each goal is also tracked by id and its history flag is passed to
 * EligibilityStore. Nothing runs without a profile or without goals, and a failed batch is only
 * logged.
 */
package app.callback.reward;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import app.common.ProfileSession;
import app.db.tables.ActiveGoalsEventsTable;
import app.db.tables.ActiveGoalsTable;
import app.db.tables.MelvoZoTable;
import app.data.dao.EligibilityStore;
import app.preferences.RewardsPreferences;

import com.dalsanor.Application;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.ActiveRewardDto;
import com.dalsanor.dto.melvozo.EventDto;

import java.util.ArrayList;
import java.util.List;

public class GoalSyncTask extends AsyncTask<ActiveGoalDto, Void, Void> {
	public static final String className = GoalSyncTask.class.getCanonicalName();

	public final boolean clearExisting;
	/**
	 * Set only through the two-argument constructor; the one-argument form leaves it false.
	 */
	public boolean notifyListeners;

	public GoalSyncTask(final boolean clearExisting) {
		this.clearExisting = clearExisting;
		notifyListeners = false;
	}

	public GoalSyncTask(final boolean clearExisting, boolean notifyListeners) {
		this.clearExisting = clearExisting;
		this.notifyListeners = notifyListeners;
	}

	@Override
	public Void doInBackground(final ActiveGoalDto... activeGoalDtos) {
		// This check runs before anything is built, so a clearExisting task given no goals deletes
		// nothing.
		if (ProfileSession.getInstance().getProfile() == null || activeGoalDtos == null || activeGoalDtos.length == 0) {
			return null;
		}
		final long userId = ProfileSession.getInstance().getProfile().getEntityNo();
		final ContentResolver resolver = Application.getAppContext().getContentResolver();
		final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		// The delete comes first in the list, so the inserts that follow in the same batch are not
		// removed by it.
		if (clearExisting) {
			ops.add(ContentProviderOperation
					.newDelete(ActiveGoalsTable.CONTENT_URI)
					.withSelection("user_id=?", new String[]{ String.valueOf(userId) })
					.build());
		}
		boolean activeGoalsChanged = false;
		boolean melvoZoChanged = false;
		boolean activeEventsChanged = false;
		if (activeGoalDtos != null) {
			for (ActiveGoalDto activeGoalDto : activeGoalDtos) {
				activeGoalsChanged = true;
				if(notifyListeners) {
					RewardsPreferences.GoalAnalytics.track(activeGoalDto.getId());
					// Called once per goal, in array order, with that goal's hasHistory value.
					EligibilityStore.getInstance().updateHasHistory(Application.getAppContext(), activeGoalDto.hasHistory());
				}
				ops.add(buildGoalOperation(activeGoalDto, userId));
				// Rewards and events are rewritten only when their list is non-empty; a null or
				// empty list leaves the rows already stored for that goal in place.
				if (activeGoalDto.getRewards() != null && activeGoalDto.getRewards().size() > 0) {
					ops.addAll(buildRewardOperations(activeGoalDto.getRewards(), activeGoalDto.getId()));
					melvoZoChanged = true;
				}
				if (activeGoalDto.getEvents() != null && activeGoalDto.getEvents().size() > 0) {
					ops.addAll(buildEventOperations(activeGoalDto.getEvents(), activeGoalDto.getId()));
					activeEventsChanged = true;
				}
			}
		}
		try {
			resolver.applyBatch("com.dalsanor.vitalitytoday", ops);
			// Notifications are sent only after applyBatch returns; if it throws, the exception is
			// logged and no observer is told.
			if (activeGoalsChanged) {
				resolver.notifyChange(ActiveGoalsTable.CONTENT_URI, null);
			}
			if (melvoZoChanged) {
				resolver.notifyChange(MelvoZoTable.CONTENT_URI, null);
			}
			if (activeEventsChanged) {
				resolver.notifyChange(ActiveGoalsEventsTable.CONTENT_URI, null);
			}

		} catch (RemoteException e) {
			Log.e("GoalSyncTask", "Goal sync failed", e);
		} catch (OperationApplicationException e) {
			Log.e("GoalSyncTask", "Goal sync failed", e);
		}
		return null;
	}

	public final ContentProviderOperation buildGoalOperation(final ActiveGoalDto goal, final long userId) {
		ContentProviderOperation.Builder rewardBuilder =
				ContentProviderOperation.newInsert(ActiveGoalsTable.CONTENT_URI);
		rewardBuilder.withValue("_id", goal.getId());
		// Enum values are stored by ordinal and dates as epoch milliseconds; each date getter must
		// return a non-null value, or a NullPointerException is thrown before the operation is
		// built.
		rewardBuilder.withValue("goal_type", goal.getGoalType().ordinal());
		rewardBuilder.withValue("date_in_future", goal.isStartDateInFuture());
		rewardBuilder.withValue("days_to_next_goal", goal.getDaysToNextGoal());
		rewardBuilder.withValue("status", goal.getGoalStatusString());
		rewardBuilder.withValue("points_earned", goal.getCurrentValue());
		rewardBuilder.withValue("end_monitor_date", goal.getEndMonitorDate().getTime());
		rewardBuilder.withValue("end_date", goal.getEndEffectiveDate().getTime());
		rewardBuilder.withValue("start_date", goal.getStartEffectiveDate().getTime());
		rewardBuilder.withValue("user_id", userId);
		return rewardBuilder.build();
	}

	public final List<ContentProviderOperation> buildEventOperations(final List<EventDto> events, final long goalId) {
		List<ContentProviderOperation> ops = new ArrayList<>();
		ContentProviderOperation.Builder eventBuilder;
		// All events of the goal are deleted before its new events are inserted, so a goal with 3
		// events yields 4 operations: one delete and three inserts.
		eventBuilder = ContentProviderOperation.newDelete(ActiveGoalsEventsTable.CONTENT_URI);
		eventBuilder.withSelection("goal_id=?", new String[]{ String.valueOf(goalId) });
		ops.add(eventBuilder.build());
		for (EventDto event : events) {
			eventBuilder = ContentProviderOperation.newInsert(ActiveGoalsEventsTable.CONTENT_URI);
			eventBuilder.withValue("_id", event.getId());
			eventBuilder.withValue("description", event.getDescription());
			eventBuilder.withValue("title", event.getTitle());
			eventBuilder.withValue("points", event.getPoints());
			eventBuilder.withValue("date", event.getDate().getTime());
			eventBuilder.withValue("goal_id", goalId);
			ops.add(eventBuilder.build());
		}
		return ops;
	}

	public final List<ContentProviderOperation> buildRewardOperations(final List<ActiveRewardDto> rewards, final long goalId) {
		List<ContentProviderOperation> ops = new ArrayList<>();
		ContentProviderOperation.Builder rewardBuilder;
		// Follows the same delete-then-insert pattern as the events, keyed by goal_id; reward rows
		// get no _id value here, and the status is stored by ordinal.
		rewardBuilder = ContentProviderOperation.newDelete(MelvoZoTable.CONTENT_URI);
		rewardBuilder.withSelection("goal_id=?", new String[]{ String.valueOf(goalId) });
		ops.add(rewardBuilder.build());
		for (ActiveRewardDto reward : rewards) {
			rewardBuilder = ContentProviderOperation.newInsert(MelvoZoTable.CONTENT_URI);
			rewardBuilder.withValue("status", reward.getStatus().ordinal());
			rewardBuilder.withValue("name", reward.getName());
			rewardBuilder.withValue("target", reward.getTarget());
			rewardBuilder.withValue("goal_id", goalId);
			ops.add(rewardBuilder.build());
		}
		return ops;
	}
}
