/*
 * Keeps the Google sign-in accounts linked to local users in the Google accounts table, read and
 * written through the ContentResolver. Saving an account removes that user's old rows and clears
 * the active flag on every other user's rows before inserting the new one as active, so the
 * active=1 lookup finds the latest sign-in. The current account is found by first reading the user
 * table's current_user flag and then looking up that user's account.
 */
package app.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.cursor.mapper.CursorMapper;
import app.common.CursorUtils;
import app.db.tables.GoogleAccountsTable;
import app.db.tables.UserTable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.dalsanor.dto.common.GoogleAccountDto;

public class GoogleAccountStore {

    public static volatile GoogleAccountStore instance;

    public static GoogleAccountStore getInstance() {
        if (instance == null) {
            // The lock object is the SpinInfoDao class, the same one HealthReadingStore locks on.
            synchronized (SpinInfoDao.class) {
                if (instance == null) {
                    instance = new GoogleAccountStore();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the row count reported by the provider.
     */
    public int deleteByUserId(Context context, long userId) {
        ContentResolver cr = context.getContentResolver();

        return cr.delete(GoogleAccountsTable.CONTENT_URI, "user_id=?", new String[]{String.valueOf(userId)});
    }

    public GoogleAccountDto getByUserId(Context context, long userId) {
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(GoogleAccountsTable.CONTENT_URI, null, "user_id=?", new String[]{String.valueOf(userId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is mapped; null is returned when there is none.
                return CursorMapper.getInstance().mapGoogleAccount(cursor);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return null;
    }

    public GoogleAccountDto getActiveAccount(Context context) {
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(GoogleAccountsTable.CONTENT_URI, null, "active=1", null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return CursorMapper.getInstance().mapGoogleAccount(cursor);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return null;
    }


    /**
     * The delete and deactivation run before the user check, so for an unknown userId the old rows
     * are still removed and null is returned with nothing inserted.
     */
    public Uri saveAccount(Context context, GoogleSignInAccount account, long userId) {
        ContentResolver cr = context.getContentResolver();

        int deletedAccounts = cr.delete(GoogleAccountsTable.CONTENT_URI, "user_id=?", new String[]{String.valueOf(userId)});
        String message = "Deleted google accounts =  " + deletedAccounts;

        // Clears active on other users' rows; this user's rows were already deleted above, so the
        // new row is the only active one afterwards.
        deactivateOthers(context, userId);

        ContentValues values = new ContentValues();

        values.put("_id", account.getId());
        values.put("user_id", userId);
        values.put("display_name", account.getDisplayName());
        values.put("family_name", account.getFamilyName());
        values.put("given_name", account.getGivenName());
        values.put("email", account.getEmail());
        values.put("id_token", account.getIdToken());
        values.put("server_auth_code", account.getServerAuthCode());
        values.put("active", true);
        if (account.getPhotoUrl() != null) {
            // photo_url is only written when present, leaving the column to its default otherwise.
            values.put("photo_url", account.getPhotoUrl().toString());
        }
        boolean userExist = UserLoginStore.getInstance().exists(context, userId);
        if (userExist) {
            return cr.insert(GoogleAccountsTable.CONTENT_URI, values);
        }
        return null;
    }


    public GoogleAccountDto getCurrentAccount(Context context) {
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(UserTable.CONTENT_URI, null, "current_user=1", null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long userId = CursorUtils.getLong(cursor, "_id");
                // Ids of zero or less are treated as no current user and give null.
                if (userId > 0) {
                    return getByUserId(context, userId);
                }
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return null;
    }

    public void deactivateAll(Context context) {
        // Long.MIN_VALUE stands for no user, so the filter "user_id != -9223372036854775808"
        // matches and deactivates every active row.
        deactivateOthers(context, Long.MIN_VALUE);
    }

    /**
     * Only rows with active=1 are touched, so the provider's count covers just the accounts that
     * were actually switched off.
     */
    public void deactivateOthers(Context context, long userId) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("active", false);
        int deactivateFlag = cr.update(GoogleAccountsTable.CONTENT_URI, values, "user_id!=? AND active=1", new String[]{String.valueOf(userId)});
        String message = "Deactivated google accounts =  " + deactivateFlag;
    }
}
