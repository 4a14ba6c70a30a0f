/*
 * Stores step-tracking attempts and reads cycle rows through the Android ContentResolver, and sets
 * the status of daily progress rows. Each query opens its own cursor and closes it in a finally
 * block. Attempt rows are filtered by cycle id, day number and DpmStatus. An attempt is inserted
 * either from an attempt DTO or from a locally recorded tracking result. A locally recorded
 * attempt gets its id from getMinId minus one, so it stays below every existing negative id. Apart
 * from the lazily created shared instance and a Gson object, the class keeps no state between
 * calls.
 */
package app.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.common.CursorUtils;
import app.cursor.mapper.CursorMapper;
import app.db.tables.IxdaTixAttemptTable;
import app.db.tables.IxdaTixCycleTable;
import app.db.tables.IxdaTixDailyProgressTable;
import app.preferences.HealthyMindPreferences;

import com.google.gson.Gson;
import com.dalsanor.Application;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.ixdatix.IxdaTixActivityDto;
import com.dalsanor.dto.ixdatix.IxdaTixAttemptDto;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixTrackingResultDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface to Android storage access API
 */
public class IxdaTixDao {

	public static volatile IxdaTixDao instance;

	private Gson gson = new Gson();

	/**
	 * Double-checked lazy creation: the volatile field makes a fully built instance visible to
	 * other threads, and the second null check inside the lock stops two racing callers from each
	 * creating one.
	 */
	public static IxdaTixDao getInstance() {
		if (instance == null) {
			synchronized (SpinInfoDao.class) {
				if (instance == null) instance = new IxdaTixDao();
			}
		}
        return instance;
	}

	/**
	 * Results are ordered newest start_time first. The method returns null, not an empty list,
	 * when the cursor is null or no row matches.
	 */
	public List<IxdaTixAttemptDto> getAttempts(Context context, long cycleId, int dayNumber, DpmStatus status) {

		ContentResolver cr = context.getContentResolver();

		Cursor cursor = cr.query(IxdaTixAttemptTable.contentUri, null,
				"cycle_id=? and day_number=? and status=?", new String[] { String.valueOf(cycleId),
                        String.valueOf(dayNumber), status.name() }, "start_time DESC");
		try {
			if (cursor != null && cursor.moveToFirst()) {
				ArrayList<IxdaTixAttemptDto> attempts = CursorMapper.getInstance().mapIxdaTixAttemptList(cursor);
				return attempts;
			}
		} finally {
			CursorUtils.closeQuietly(cursor);
		}
		return null;
	}

	/**
	 * Targets the daily progress row whose _id is the text cycleId_dayNumber; for example, cycle
	 * 12 and day 3 match "12_3". Returns the number of rows changed, which is 0 when no such row
	 * exists.
	 */
	public int updateAttemptStatus(Context context, long cycleId, int dayNumber, DpmStatus status) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("status", status.name());
		int rows = cr.update(IxdaTixDailyProgressTable.contentUri, values, "_id=?",
				new String[] { String.valueOf(cycleId + "_" + dayNumber) });
		return rows;
	}

	/**
	 * With no selection, deletes whatever rows the given URI addresses and returns how many were
	 * removed.
	 */
	public int deleteByUri(Context context, Uri uri) {
        return context.getContentResolver().delete(uri, null, null);
	}

	public Uri insertAttempt(Context context, IxdaTixAttemptDto attempt) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("_id", attempt.getId());
		values.put("steps_taken", attempt.getStepsTaken());
		// Dates are stored as epoch milliseconds, and a null date leaves its column out of the
		// insert entirely.
		if (attempt.getAttemptDate() != null) {
			values.put("attempt_date", attempt.getAttemptDate().getTime());
		}
		if (attempt.getStartTime() != null) {
			values.put("start_time", attempt.getStartTime().getTime());
		}
		if (attempt.getEndTime() != null) {
			values.put("end_time", attempt.getEndTime().getTime());
		}
		values.put("status", attempt.getStatusString());
		values.put("day_number", attempt.getDayNumber());
		// cycle_id comes from the current cycle in preferences, not from the DTO.
		values.put("cycle_id", HealthyMindPreferences.instance.getCurrentCycleId());
		return cr.insert(IxdaTixAttemptTable.contentUri, values);
	}

	public Uri insertTrackingResult(Context context, IxdaTixTrackingResultDto trackingResult, long cycleId, int dayNumber) {
		ContentResolver cr = Application.getAppContext().getContentResolver();
		ContentValues values = new ContentValues();

		// steps_taken is taken from activities whose access is OK. When several qualify, the last
		// one wins; when none do, the column is not set.
		if (trackingResult.getActivities() != null) {
			for (IxdaTixActivityDto activity : trackingResult.getActivities()) {
				if (activity.getAccess() == IxdaTixActivityDto.Access.OK) {
					values.put("steps_taken", activity.getNumericValue());
				}
			}
		}

		// locally created attempts get negative ids below the current minimum
		values.put("_id", getMinId(context) - 1);

		// The start time is stored as both attempt_date and start_time. The start and end times
		// are dereferenced without null checks, so both must be present.
		values.put("attempt_date", trackingResult.getStartTime().getTime());
		values.put("start_time", trackingResult.getStartTime().getTime());
		values.put("end_time", trackingResult.getEndTime().getTime());

		// A canceled tracking result is stored as notachieved, and any other result as
		// future_pending.
		String status = trackingResult.isCanceled() ? DpmStatus.notachieved.name() : DpmStatus.future_pending.name();
		values.put("status", status);
		values.put("day_number", dayNumber);
		values.put("cycle_id", cycleId);

		return cr.insert(IxdaTixAttemptTable.contentUri, values);
	}

	/**
	 * Sorts by _id ascending with LIMIT 1 to read the smallest id, then clamps any non-negative
	 * value to 0. Example: ids {-3, 5} give -3, so the next local insert uses -4. Ids {2, 7} or an
	 * empty table give 0, so the next insert uses -1.
	 */
	public long getMinId(Context context) {
		long minId = 0;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(IxdaTixAttemptTable.contentUri, new String[] { "_id" }, null,
				null, "_id ASC LIMIT 1");
		try {
			if (cursor != null && cursor.moveToFirst()) {
				minId = CursorUtils.getLong(cursor, "_id");
				// only negative ids are reported, otherwise 0
				if (minId >= 0) minId = 0;
			}
		} finally {
			CursorUtils.closeQuietly(cursor);
		}

		return minId;
	}

	/**
	 * Deletes every attempt matching the cycle, day and status, and returns the row count.
	 */
	public int deleteAttempts(Context context, long cycleId, int dayNumber, DpmStatus status) {
		ContentResolver cr = context.getContentResolver();
		int rows = cr.delete(IxdaTixAttemptTable.contentUri,
				"cycle_id=? and day_number=? and status=?",
				new String[] { String.valueOf(cycleId), String.valueOf(dayNumber), status.name() });
		return rows;
	}

	/**
	 * Maps the first row with this _id, or returns null when the cursor is null or empty.
	 */
	public IxdaTixCycleDto getCycle(Context context, long id) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(IxdaTixCycleTable.contentUri, null, "_id=?",
				new String[] { String.valueOf(id) }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return CursorMapper.getInstance().mapIxdaTixCycle(cursor);
			}
		} finally {
			CursorUtils.closeQuietly(cursor);
		}
		return null;
	}

}
