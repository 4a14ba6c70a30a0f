/*
 * Stores login settings per user, plus each user's current-user flag and health results, all
 * through the ContentResolver. save looks for an existing login row first by user_id, then by
 * username, and updates the first match or inserts a new row. The load methods map the first or
 * last row with CursorMapper. setCurrentUser sets the flag on one user and clears it on every
 * other user row, and health results are kept as a JSON string made with the shared Gson instance.
 */
package app.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.common.CursorUtils;
import app.cursor.mapper.CursorMapper;
import app.db.tables.UserSettingsTable;
import app.db.tables.UserTable;

import com.google.gson.Gson;
import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.dto.healthresult.HealthResultsDto;

public class UserLoginStore {

    /**
     * Volatile so that the second check inside the lock in getInstance sees a store created by
     * another thread.
     */
    public static volatile UserLoginStore instance;
    /**
     * Reused by saveHealthResults to serialize HealthResultsDto into the health_results column.
     */
    public Gson gson = new Gson();

    public static UserLoginStore getInstance() {
        UserLoginStore localInstance = instance;
        if (localInstance == null) {
            synchronized (SpinInfoDao.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new UserLoginStore();
                }
            }
        }
        return localInstance;
    }

    /**
     * Returns the provider's update count when a row matches, 1 after an insert, and 0 when
     * neither username nor user id is set, in which case nothing is written. Example: settings
     * with user id 7 and no username update the row where user_id=7 if one exists; otherwise a new
     * row with user_id 7 and login_type is inserted.
     */
    public int save(Context context, UserLoginSettings userLoginSettings) {
        int result = 0;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(userLoginSettings.getUsername())) {
            values.put("username", userLoginSettings.getUsername());
        }

        if (userLoginSettings.getUserId() != null) {
            values.put("user_id", userLoginSettings.getUserId());
        }
        // login_type alone cannot identify a row, so it is added only after this check.
        if (values.size() == 0) {
            return result;
        }

        values.put("login_type", userLoginSettings.getLoginTypeString());

        try {
            if (userLoginSettings.getUserId() != null) {
                cursor = resolver.query(UserSettingsTable.contentUri, null, "user_id=?",
                        new String[]{String.valueOf(userLoginSettings.getUserId())}, null);
                //record found, update
                if (cursor != null && cursor.moveToFirst()) {
                    result = resolver.update(UserSettingsTable.contentUri, values, "user_id=?",
                            new String[]{String.valueOf(userLoginSettings.getUserId())});
                    return result;
                }

            }

            // The earlier cursor is closed before the variable is reused, because the finally
            // block closes only the last one.
            if (!TextUtils.isEmpty(userLoginSettings.getUsername())) {
                CursorUtils.closeQuietly(cursor);
                cursor = resolver.query(UserSettingsTable.contentUri, null, "username=?",
                        new String[]{userLoginSettings.getUsername()}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = resolver.update(UserSettingsTable.contentUri, values, "username=?",
                            new String[]{userLoginSettings.getUsername()});
                    return result;
                }
            }

            //no record found, insert new
            resolver.insert(UserSettingsTable.contentUri, values);
            result = 1;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * A null username skips the query, which leaves cursor null and the result null.
     */
    public UserLoginSettings loadByUsername(Context context, String username) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        if (username != null) {
            cursor = resolver.query(UserSettingsTable.contentUri, null, "username=?", new String[]{username}, null);
        }
        UserLoginSettings result = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = CursorMapper.getInstance().mapUserLoginSettings(cursor);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return result;
    }

    public UserLoginSettings loadById(Context context, long id) {
        Cursor c = context.getContentResolver().query(UserSettingsTable.contentUri, null, BaseColumns._ID + "=?", new String[]{String.valueOf(id)}, null);
        try {
            if (c != null && c.moveToFirst()) {
                return CursorMapper.getInstance().mapUserLoginSettings(c);
            }
        } finally {
            CursorUtils.closeQuietly(c);
        }
        return null;
    }

    /**
     * Returns the last row in the provider's default order, since no sort order is requested.
     */
    public UserLoginSettings loadLast(Context context) {
        Cursor cursor = context.getContentResolver().query(UserSettingsTable.contentUri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToLast()) {
                return CursorMapper.getInstance().mapUserLoginSettings(cursor);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Sets current_user for userId, inserting a row with just that id and flag when none exists.
     * The finally block then clears the flag on every other user, and it runs even after the early
     * return.
     */
    public boolean setCurrentUser(Context context, Long userId, boolean currentUser) {
        boolean result = false;
        Cursor cursor = context.getContentResolver().query(UserTable.contentUri, null, BaseColumns._ID + "=?", new String[]{String.valueOf(userId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                //record found, update

                ContentValues values = new ContentValues();
                values.put("current_user", currentUser);
                context.getContentResolver().update(UserTable.contentUri, values, BaseColumns._ID + "=?", new String[]{String.valueOf(userId)});

                result = CursorUtils.getBoolean(cursor, "current_user");
                return result;
            }

            //no record found, insert new
            ContentValues values = new ContentValues();
            values.put(BaseColumns._ID, userId);
            values.put("current_user", currentUser);
            context.getContentResolver().insert(UserTable.contentUri, values);

        } finally {
            // every other user is no longer the current one
            ContentValues values = new ContentValues();
            values.put("current_user", false);
            context.getContentResolver().update(UserTable.contentUri, values, BaseColumns._ID + "!=?", new String[]{String.valueOf(userId)});
            CursorUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Writes the results as JSON into the user's row. Returns true only when the update touched at
     * least one row. A missing user row is not created, and a null context returns false.
     */
    public boolean saveHealthResults(Context context, Long userId, HealthResultsDto healthResultsDto) {
        if (context == null) {
            return false;
        }
        Boolean result = false;

        ContentValues values = new ContentValues();
        values.put("health_results", gson.toJson(healthResultsDto));
        int updatedCount = context.getContentResolver().update(UserTable.contentUri, values, BaseColumns._ID + "=?", new String[]{String.valueOf(userId)});
        if (updatedCount > 0) {
            result = true;
        }
        return result;
    }

    /**
     * True when a user row with this id exists. False when the query yields no cursor or an empty
     * one.
     */
    public boolean exists(Context context, long userId) {
        boolean result = true;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(UserTable.contentUri, null, BaseColumns._ID + "=?", new String[]{String.valueOf(userId)}, null);
            //record not found, return false
            if (cursor == null || !cursor.moveToFirst()) {
                result = false;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return result;
    }

}
