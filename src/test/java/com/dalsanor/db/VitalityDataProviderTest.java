/*
 * Runs the app's content provider through the ContentResolver under Robolectric, and checks the
 * encrypted database helper's upgrade path. Tests build rows with row and read them back with
 * assertStored, which looks a row up by _id and compares each expected column as text.
 * storeUserWithGymSession seeds user 1 with a gym, a session, a session location and a pending
 * result. The cascade test expects those rows to be gone once the user is deleted. The upgrade
 * test writes a plain SQLite file at version 46 before the helper first opens it, so opening it
 * has to migrate that file.
 */
package com.dalsanor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.cursor.mapper.EncryptedDbHelper;
import app.db.tables.ActiveGoalsTable;
import app.db.tables.GymSessionLocationsTable;
import app.db.tables.GymSessionsTable;
import app.db.tables.GymTable;
import app.db.tables.MelvoZoTable;
import app.db.tables.NewsFeedTable;
import app.db.tables.NotificationTable;
import app.db.tables.PendingResultTable;
import app.db.tables.UserTable;
import app.migration.DatabaseMigrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;

@RunWith(RobolectricTestRunner.class)
public class VitalityDataProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Both the context and the resolver come from the Robolectric application, so inserts and
        // queries reach whatever provider the app registers for these URIs.
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /**
     * Takes alternating key and value arguments and stores every value as its String.valueOf text,
     * so row("_id", 40, "state", 1) holds "40" and "1". An odd count throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     */
    private static ContentValues row(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    private void assertStored(Uri uri, ContentValues expected) {
        // expected must contain _id, because its string is the only bound selection argument; any
        // other columns the route returns are ignored.
        try (Cursor c = resolver.query(uri, null, "_id=?", new String[]{expected.getAsString("_id")}, null)) {
            // Fails, naming the URI, when no row with that _id comes back.
            assertTrue(uri.toString(), c.moveToFirst());
            for (String key : expected.keySet()) {
                // Values are compared as strings, so 1.5 must read back as "1.5".
                // getColumnIndexOrThrow throws when the route's cursor lacks a column.
                assertEquals(uri + " " + key, expected.getAsString(key), c.getString(c.getColumnIndexOrThrow(key)));
            }
        }
    }

    private void storeUserWithGymSession() {
        // Rows go in this order so that user 1, gym g1 and session 40 are already stored before
        // the rows that name them.
        Object[][] rows = {
                {UserTable.CONTENT_URI, row("_id", 1, "current_user", 1)},
                {GymTable.gymsUri, row("_id", "g1", "name", "Gym")},
                {GymSessionsTable.CONTENT_URI, row("_id", 40, "user_id", 1, "gym_id", "g1", "state", 1)},
                {GymSessionLocationsTable.CONTENT_URI, row("_id", 41, "gym_session_id", 40, "latitude", 1.5)},
                {PendingResultTable.contentUri, row("_id", 50, "json_object", "{}", "pending_result_type", "SLEEP_ATTEMPT", "user_id", 1, "state", "PENDING")},
        };
        for (Object[] r : rows) {
            resolver.insert((Uri) r[0], (ContentValues) r[1]);
            // Each row is checked right after its own insert, so a failure points at the URI that
            // lost or changed it.
            assertStored((Uri) r[0], (ContentValues) r[1]);
        }
    }

    @Test
    public void storesAndReadsBackTheJobsRows() {
        storeUserWithGymSession();
        Object[][] rows = {
                {NewsFeedTable.CONTENT_URI, row("_id", 10, "title", "Walk", "user_id", 1)},
                {NotificationTable.contentUri, row("_id", 20, "title", "Hello", "username_id", 1)},
                {MelvoZoTable.CONTENT_URI, row("_id", 31, "target", 100, "name", "Coffee", "goal_id", 30)},
                {MelvoZoTable.CONTENT_URI, row("_id", 32, "target", 200, "name", "Cinema", "goal_id", 30)},
        };
        // The goal is inserted outside the loop and read back only after its rewards 31 and 32
        // exist, because its route reads through a join with them.
        resolver.insert(ActiveGoalsTable.CONTENT_URI, row("_id", 30, "status", "IN_PROGRESS", "user_id", 1));
        for (Object[] r : rows) {
            resolver.insert((Uri) r[0], (ContentValues) r[1]);
            assertStored((Uri) r[0], (ContentValues) r[1]);
        }
        // the goals route reads through the join with the goal's rewards: one row, for the largest
        assertStored(ActiveGoalsTable.CONTENT_URI, row("_id", 30, "status", "IN_PROGRESS", "name", "Cinema", "max_target", 200));
        // Both rewards belong to goal 30 (targets 100 and 200), yet the route yields a single row.
        try (Cursor c = resolver.query(ActiveGoalsTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void updatesAndDeletesByIdAndDeletingAUserCascades() {
        storeUserWithGymSession();
        Uri session = Uri.withAppendedPath(GymSessionsTable.CONTENT_URI, "40");
        // Updating through the row URI with no selection changes exactly one row, the one whose
        // _id is 40 in the path.
        assertEquals(1, resolver.update(session, row("state", 2), null, null));
        assertStored(GymSessionsTable.CONTENT_URI, row("_id", 40, "state", 2));

        // The count of 1 covers only the user row. The loop below then checks the rows that
        // referred to user 1.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(UserTable.CONTENT_URI, "1"), null, null));
        // Gym g1 is not checked, since it holds no user_id.
        for (Uri uri : new Uri[]{GymSessionsTable.CONTENT_URI, GymSessionLocationsTable.CONTENT_URI, PendingResultTable.contentUri}) {
            try (Cursor c = resolver.query(uri, null, null, null, null)) {
                assertEquals(uri.toString(), 0, c.getCount());
            }
        }
    }

    @Test(expected = InvalidParameterException.class)
    public void insertOnARowUriIsRejected() {
        // The test passes only if insert on a URI that ends in an id lets
        // InvalidParameterException propagate.
        resolver.insert(Uri.withAppendedPath(UserTable.CONTENT_URI, "1"), row("_id", 2));
    }

    @Test
    public void upgradeDropsTablesTheAppNoLongerHas() {
        // A plain, non-cipher SQLiteDatabase writes the file at the path the encrypted helper
        // opens, before that helper has ever touched it.
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("vitality_encrypted.db"), null);
        // A table the app no longer declares, which the upgrade is expected to drop.
        old.execSQL("CREATE TABLE retired_cache (x TEXT)");
        // users.current_user was once stored as text: the rebuilt table keeps the value as a number.
        old.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY, current_user TEXT, health_results TEXT)");
        old.execSQL("INSERT INTO users VALUES (1, '1', '{}')");
        // Version 46 makes the helper treat the file as older and run its upgrade when it opens
        // it.
        old.setVersion(46);
        old.close();
        // Opening for writing triggers the upgrade. The tableExists checks below then run on the
        // upgraded database.
        net.sqlcipher.database.SQLiteDatabase db = new EncryptedDbHelper(context).getWritableDatabase("key");
        assertFalse(DatabaseMigrator.getInstance().tableExists(db, "retired_cache"));
        // The users table survives the upgrade, under the name UserTable reports.
        assertTrue(DatabaseMigrator.getInstance().tableExists(db, UserTable.getInstance().getName()));
        try (Cursor c = db.rawQuery("SELECT current_user FROM users WHERE _id = 1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getLong(0));
        }
    }
}
