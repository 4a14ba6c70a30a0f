/*
 * Stores the current profile's eligibility in the eligibility table through the ContentResolver,
 * keyed by the eligibility id and tagged with the profile's entity number. saving fills in a
 * missing has-history flag from the stored row before writing, updateHasHistory changes that flag
 * on every row of the user, and clearEligibility deletes them. The save and update paths do
 * nothing when no profile is set.
 */
package app.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.common.CursorUtils;
import app.common.ProfileSession;
import app.db.tables.EligibilityTable;

import com.dalsanor.dto.melvozo.EligibilityDto;

public class EligibilityStore {
    public static volatile EligibilityStore instance = null;

    public static EligibilityStore getInstance() {
        if (instance == null) {
            synchronized (EligibilityStore.class) {
                if (instance == null) {
                    instance = new EligibilityStore();
                }
            }
        }
        return instance;
    }

    /**
     * Writes one row; whether an existing row with the same _id is replaced is left to the
     * provider.
     */
    public void saveEligibility(Context context, EligibilityDto eligibility) {
        if(ProfileSession.getInstance().getProfile() != null) {
            long userId = ProfileSession.getInstance().getProfile().getEntityNo();

            ContentResolver cr = context.getContentResolver();

            // A null flag means the caller does not know; the stored value is kept, or true if no
            // row with this id exists yet.
            if(eligibility.isHasHistory() == null) {
                Cursor cursor = cr.query(EligibilityTable.CONTENT_URI, null, "_id=?", new String[]{String.valueOf(eligibility.getId())}, null);
                // Set before the lookup so the value stays true if the query returns no cursor or
                // no rows.
                eligibility.setHasHistory(true);

                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        eligibility.setHasHistory(CursorUtils.getBoolean(cursor, "has_history"));
                    }
                } finally {
                    CursorUtils.closeQuietly(cursor);
                }
            }

            ContentValues values = new ContentValues();

            values.put("user_id", userId);
            values.put("activated", eligibility.isActivated());
            values.put("eligible", eligibility.isEligible());
            values.put("has_history", eligibility.isHasHistory());
            // Stored by ordinal, so reordering the goal-type enum changes the meaning of rows
            // already saved.
            values.put("goal_type", eligibility.getGoalType().ordinal());
            values.put("_id", eligibility.getId());

            cr.insert(EligibilityTable.CONTENT_URI, values);
        }


    }

    /**
     * Changes has_history on all rows owned by the current user, not just one eligibility id.
     */
    public void updateHasHistory(Context context, boolean hasHistory) {
        if (ProfileSession.getInstance().getProfile() != null) {
            long userId = ProfileSession.getInstance().getProfile().getEntityNo();

            ContentResolver cr = context.getContentResolver();

            ContentValues values = new ContentValues();

            values.put("user_id", userId);
            values.put("has_history", hasHistory);

            cr.update(EligibilityTable.CONTENT_URI, values,
                    "user_id=?",
                    new String[]{String.valueOf(userId)});
        }
    }

    public void clearEligibility(Context context) {
        // Unlike the other two methods this does not check for a profile, so it must only be
        // called while one is set, or getProfile() returning null throws.
        long userId = ProfileSession.getInstance().getProfile().getEntityNo();

        ContentResolver cr = context.getContentResolver();
        cr.delete(EligibilityTable.CONTENT_URI,
                "user_id=?",
                new String[]{String.valueOf(userId)});
    }
}
