/*
 * Saves and deletes the current user's meditation program status in the meditation status table
 * through the ContentResolver. Saving flattens the year progress dates, minutes and points plus
 * the daily points target into one row whose _id is the user's entity number, so each user has at
 * most one row key. Deleting removes rows by the user_id column.
 */
package app.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import app.common.ProfileSession;
import app.db.tables.MeditationStatusTable;

import com.dalsanor.dto.meditation.MeditationStatusDto;

public class MeditationStatusStore {

    public static volatile MeditationStatusStore instance = null;
    public static MeditationStatusStore getInstance() {
        if (instance == null) {
            synchronized (MeditationStatusStore.class) {
                if (instance == null) {
                    instance = new MeditationStatusStore();
                }
            }
        }
        return instance;
    }

    /**
     * Needs a current profile; with none, getProfile() returning null throws here.
     */
    public void saveMeditationStatus(Context context, MeditationStatusDto meditationStatus) {
        long userId = ProfileSession.getInstance().getProfile().getEntityNo();

        ContentResolver cr = context.getContentResolver();

        ContentValues values = new ContentValues();
        // Using the user id as _id keeps one row key per user; whether a second save replaces the
        // row depends on the provider's insert.
        values.put("_id", userId);
        values.put("user_id", userId);
        // Dates are stored as epoch milliseconds.
        values.put("end_date", meditationStatus.getProgramYearProgress().getEndDate().getTime());
        values.put("start_date", meditationStatus.getProgramYearProgress().getStartDate().getTime());
        values.put("minutes_total", meditationStatus.getProgramYearProgress().getMinutesTotal());
        values.put("points_available", meditationStatus.getProgramYearProgress().getPointsAvailable());
        values.put("points_earned", meditationStatus.getProgramYearProgress().getPointsEarned());
        values.put("points_daily_target", meditationStatus.getDailyProgress().getPointsDailyTarget());

        cr.insert(MeditationStatusTable.contentUri, values);
    }

    /**
     * A null userId becomes the string "null" as the selection argument.
     */
    public void deleteMeditationStatus(Context context, Long userId) {
        ContentResolver cr = context.getContentResolver();

        cr.delete(MeditationStatusTable.contentUri, "user_id=?", new String[]{String.valueOf(userId)});
    }
}
