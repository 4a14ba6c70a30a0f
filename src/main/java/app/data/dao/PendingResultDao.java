/*
 * Queues results awaiting upload in the pending result table. Each row holds a user id, a state
 * with its priority, a type name and the payload serialized to JSON. Gson serializes the payload
 * using the class that the type declares. Inserts and reads are scoped to the entity number of the
 * profile in ProfileSession, and they return null when no profile is present. Updates and deletes
 * by id carry no user filter. Readers fetch auto-resubmit rows by state, and fetch other rows by
 * type with canceled equal to 0, ordered by priority.
 */
package app.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.common.CursorUtils;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.PendingResultTable;

import com.google.gson.Gson;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.resubmit.entity.PendingResult;
import com.dalsanor.resubmit.entity.PendingResultType;

import java.util.Date;
import java.util.List;

public class PendingResultDao {

	public static volatile PendingResultDao instance;

	public Gson gson = new Gson();

	public static PendingResultDao getInstance() {
		if (instance == null) {
			synchronized (SpinInfoDao.class) {
				if (instance == null) instance = new PendingResultDao();
			}
		}
        return instance;
	}

	/**
	 * Rewrites the priority, state, type and JSON of the row with the result's id, leaving user_id
	 * and create_time untouched. Returns the number of rows updated.
	 */
	public int updateResult(Context context, PendingResult result) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("priority", result.getState().getPriority());
		values.put("state", result.getState().name());
		values.put("pending_result_type", result.getType().name());
		values.put("json_object", gson.toJson(result.getPendingResult(), result.getType().getPendingResultClass()));

		int rows = cr.update(PendingResultTable.contentUri, values, "_id=?",
				new String[] { String.valueOf(result.getId()) });
		return rows;
	}

	/**
	 * The canceled flag mirrors isAutoResubmit, and the state is AUTORESUBMIT or INITIAL
	 * accordingly. Priority is always INITIAL's priority, whichever state is stored. Returns null
	 * without inserting when the session has no profile.
	 */
	public Uri insertResult(Context context, PendingResultType type, Object result, boolean isAutoResubmit) {
		Uri resultUri = null;
		ProfileDto dbProfile = ProfileSession.getInstance().getProfile();
		if (dbProfile != null) {
			long userId = dbProfile.getEntityNo();
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			
			values.put("user_id", userId);
			values.put("create_time", new Date().getTime());
			values.put("canceled", isAutoResubmit);
			values.put("state",
					(isAutoResubmit ? PendingResult.PendingResultState.AUTORESUBMIT : PendingResult.PendingResultState.INITIAL).name());
			values.put("priority", PendingResult.PendingResultState.INITIAL.getPriority());
			values.put("pending_result_type", type.name());
			values.put("json_object", gson.toJson(result, type.getPendingResultClass()));

			resultUri = cr.insert(PendingResultTable.contentUri, values);
		}
		return resultUri;
	}

	/**
	 * Deletes by id alone, whichever user the row belongs to.
	 */
	public int deleteById(Context context, long id) {
		ContentResolver cr = context.getContentResolver();
		int rows = cr.delete(PendingResultTable.contentUri, "_id=?",
				new String[] { String.valueOf(id) });
		return rows;
	}

	/**
	 * Returns null, not an empty list, when there is no profile or no row matches.
	 */
	public List<PendingResult> getAutoResubmitList(Context context) {
		List<PendingResult> uploads = null;
		ProfileDto dbProfile = ProfileSession.getInstance().getProfile();
		if (dbProfile != null) {
			long userId = dbProfile.getEntityNo();
			ContentResolver cr = context.getContentResolver();

			Cursor cursor = cr.query(PendingResultTable.contentUri, null, "user_id=? and state=?",
					new String[] { String.valueOf(userId), PendingResult.PendingResultState.AUTORESUBMIT.name() }, null);

			try {
				if (cursor != null && cursor.moveToFirst()) {
					uploads = CursorMapper.getInstance().mapPendingResultList(cursor);
				}
			} finally {
				CursorUtils.closeQuietly(cursor);
			}
		}
		return uploads;
	}

	/**
	 * Rows come back with the lowest priority value first, and the newest create_time first within
	 * the same priority. Returns null when there is no profile or no row matches.
	 */
	public List<PendingResult> getResultsByType(Context context, PendingResultType type) {
		List<PendingResult> uploads = null;
		ProfileDto dbProfile = ProfileSession.getInstance().getProfile();
		if (dbProfile != null) {
			long userId = dbProfile.getEntityNo();

			ContentResolver cr = context.getContentResolver();

			Cursor cursor = cr.query(PendingResultTable.contentUri, null,
					"user_id=? and pending_result_type=? and canceled=?"
					, new String[] { String.valueOf(userId), type.name(), String.valueOf(0) },
					"priority ASC, create_time DESC ");

			try {
				if (cursor != null && cursor.moveToFirst()) {
					uploads = CursorMapper.getInstance().mapPendingResultList(cursor);
				}
			} finally {
				CursorUtils.closeQuietly(cursor);
			}
		}
		return uploads;
	}

	/**
	 * The user id is supplied by the caller rather than read from the session. A null Long becomes
	 * the literal argument "null".
	 */
	public int deleteByState(Context context, PendingResult.PendingResultState state, Long userId){
		ContentResolver cr = context.getContentResolver();
		int rows = cr.delete(PendingResultTable.contentUri,
				"user_id=? and state=?",
				new String[]{String.valueOf(userId), state.name()});
		return rows;
	}

}
