/*
 * Exposes the app's SQLCipher database through Android's ContentProvider interface, so callers
 * read and write its tables by content Uri under the authority com.dalsanor.vitalitytoday. A
 * static UriMatcher turns each Uri into an integer code, and query, insert, update and delete each
 * switch on that code to pick a table and, for Uris that end in an id segment, an "_id=?" filter
 * bound to that last path segment. The helper built in onCreate opens the database on every call
 * with a key fetched at that moment, and a null database makes a method return 0 or null without
 * touching any table. Each write runs in its own transaction and calls notifyChange on
 * ContentResolver observers only after the transaction ends; for some tables the notification list
 * is cleared or dropped, so nothing is announced. query attaches the request Uri to the cursor it
 * returns, which lets a later notifyChange on that Uri reach it.
 */
package com.dalsanor.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.cursor.mapper.EncryptedDbHelper;
import app.security.EncryptionKeyProvider;
import app.db.tables.ActiveGoalsTable;
import app.db.tables.GymTable;
import app.db.tables.SpinTable;

import com.dalsanor.Application;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Each of the four data methods throws InvalidParameterException from its default branch, so a Uri
 * the matcher does not know, or a known code that a given method has no case for, fails with an
 * exception instead of touching a table.
 */
public class VitalityDataProvider extends ContentProvider {

    /**
     * An identifier for the all Notification rows in the DB.
     */
    private static final int ALL_NOTIFICATION = 19;
    /**
     * Code for one notification addressed by the segment after "notifications/"; match() returns
     * these codes to the switches below, so each one must differ from every other code and from
     * UriMatcher.NO_MATCH (-1).
     */
    private static final int NOTIFICATION = 20;

    /**
     * An identifier for the all User rows in the DB.
     */
    private static final int ALL_USERS = 1;

    /**
     * An identifier for a single User row in the DB.
     */
    private static final int USER = 2;

    /**
     * An identifier for the all Gym rows in the DB.
     */
    private static final int ALL_GYMS = 3;

    /**
     * An identifier for a single Gym row in the DB.
     */
    private static final int GYM = 4;

    /**
     * An identifier for the all users_gyms rows in the DB.
     */
    private static final int ALL_USERS_GYMS = 6;

    /**
     * An identifier for the gyms of a single user.
     */
    private static final int USERS_GYMS = 7;

    /**
     * An identifier for the all GymSession rows in the DB.
     */
    private static final int ALL_GYM_SESSION = 8;

    /**
     * An identifier for a single GymSession row in the DB.
     */
    private static final int GYM_SESSION = 9;

    /**
     * Collection and single-row codes for gym session locations, following the same "all" and "one
     * by _id" pattern as the documented codes above.
     */
    private static final int ALL_GYM_SESSION_LOCATIONS = 10;
    private static final int GYM_SESSION_LOCATION = 11;


    /**
     * Collection and single-row codes for active goals; in query the collection code reads through
     * a query builder obtained from ActiveGoalsTable rather than from the plain "active_goals"
     * table.
     */
    private static final int ALL_ACTIVE_GOALS = 21;
    private static final int ACTIVE_GOALS = 22;


    /**
     * Collection and single-row codes for active rewards; all four data methods handle both forms.
     */
    private static final int ALL_ACTIVE_REWARDS = 23;
    private static final int ACTIVE_REWARDS = 24;


    /**
     * Collection and single-row codes for active goal events; delete and insert on this table send
     * no change notification, while update does.
     */
    private static final int ALL_ACTIVE_GOALS_EVENTS = 25;
    private static final int ACTIVE_GOALS_EVENTS = 26;

    /**
     * Collection and single-row codes for the news feed; like active goals, its deletes and
     * inserts are not announced to observers, but updates are.
     */
    private static final int ALL_NEWS_FEED = 27;
    private static final int NEWS_FEED = 28;

    /**
     * An identifier for the Eligibility row in the DB.
     */
    private static final int ALL_ELIGIBILITY = 36;

    /**
     * Collection code for rewards, registered on the bare "rewards" path.
     */
    private static final int ALL_REWARDS = 37;

    /**
     * Single-reward code; the last path segment is used as the _id argument in query, update and
     * delete.
     */
    private static final int REWARD = 38;

    /**
     * Collection code for spins; query, insert and update accept it, but delete has no case for
     * it, so a bulk delete on "spins" throws.
     */
    private static final int ALL_SPINS = 39;

    /**
     * Single-spin code, used by query, update and delete with the trailing segment as _id.
     */
    private static final int SPIN = 40;

    /**
     * Registered only with a trailing segment, so "spins_rewards" on its own does not match; query
     * passes that segment to SpinTable to build raw SQL, and the three write methods have no case
     * for it.
     */
    private static final int SPINS_REWARDS = 41;

    /**
     * USER_SETTINGS and the codes after it, up to PENDING_RESULTS except SLEEP_WELL_ATTEMPT_ID,
     * map to bare table paths with no id form, so callers narrow them only through selection and
     * selectionArgs.
     */
    private static final int USER_SETTINGS = 42;

    private static final int GOOGLE_ACCOUNTS = 43;

    private static final int DAILY_STEPS = 44;

    private static final int MEDITATION_STATUS = 46;

    private static final int SLEEP_WELL_CYCLE = 47;

    private static final int SLEEP_WELL_DAILY_PROGRESS = 48;

    private static final int SLEEP_WELL_ATTEMPT = 49;

    private static final int MOTION_EVENTS = 50;

    private static final int PENDING_RESULTS = 51;

    private static final int SLEEP_WELL_ATTEMPT_ID = 52;

    /**
     * Collection code for cards; update has no case for it, so only query, insert and delete
     * accept it.
     */
    private static final int ALL_CARDS = 53;

    /**
     * An identifier for the Benefit rows in the DB.
     */
    private static final int ALL_BENEFITS = 60;


    /**
     * Path parts for the URIs
     */
    private static final String PATH_NOTIFICATIONS = "notifications";
    /**
     * Apart from "gyms_users", "spins_rewards" and the attempt-id pattern, each path value is the
     * same text as the table name the switches use for it, so for example a Uri ending in
     * "daily_steps" reads and writes table "daily_steps".
     */
    private static final String PATH_USERS = "users";
    private static final String PATH_GYMS = "gyms";
    private static final String PATH_USERS_GYMS = "users_gyms";
    /**
     * The words are reversed on purpose to keep the two paths apart: "gyms_users/<segment>"
     * matches USERS_GYMS, which queries through GymTable.buildUserGymsQuery, while "users_gyms"
     * addresses the link table as a whole.
     */
    private static final String PATH_USERS_GYMS_ID = "gyms_users";
    private static final String PATH_GYM_SESSIONS = "gym_sessions";
    private static final String PATH_ACTIVE_REWARDS = "active_rewards";
    private static final String PATH_ACTIVE_GOALS = "active_goals";
    private static final String PATH_ACTIVE_GOALS_EVENTS = "active_goals_events";
    private static final String PATH_GYM_SESSION_LOCATION = "gym_session_locations";
    private static final String PATH_NEWS_FEED = "news_feed";
    private static final String PATH_ELIGIBILITY = "eligibility";
    private static final String PATH_REWARDS = "rewards";
    private static final String PATH_SPINS = "spins";
    private static final String PATH_SPINS_REWARDS = "spins_rewards";
    private static final String PATH_USER_SETTINGS = "user_settings";
    private static final String PATH_GOOGLE_ACCOUNT = "google_accounts";
    private static final String PATH_DAILY_STEPS = "daily_steps";
    /**
     * Path for the meditation status table; the constant name is used as it stands by the
     * registration below.
     */
    private static final String PATH_MIDITATIONS_STATUS = "meditation_status";
    private static final String PATH_SLEEP_WELL_CYCLE = "sleep_well_cycle";
    private static final String PATH_SLEEP_WELL_DAILY_PROGRESS = "sleep_well_daily_progress";
    private static final String PATH_SLEEP_WELL_ATTEMPT = "sleep_well_attempt";
    private static final String PATH_SLEEP_WELL_ATTEMPT_ID = "sleep_well_attempt/*";
    private static final String PATH_MOTION_EVENT = "motion_event";
    private static final String PATH_PENDING_RESULTS = "pending_results";
    private static final String PATH_BENEFITS = "benefits";
    private static final String PATH_CARDS = "cards";

    /**
     * A UriMatcher to parse Uris to Provider.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_NOTIFICATIONS, ALL_NOTIFICATION);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_NOTIFICATIONS + "/*", NOTIFICATION);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_USERS, ALL_USERS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_USERS + "/*", USER);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_GYMS, ALL_GYMS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_GYMS + "/*", GYM);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_USERS_GYMS_ID + "/*", USERS_GYMS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_USERS_GYMS, ALL_USERS_GYMS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_GYM_SESSION_LOCATION, ALL_GYM_SESSION_LOCATIONS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_GYM_SESSION_LOCATION + "/*", GYM_SESSION_LOCATION);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_GYM_SESSIONS, ALL_GYM_SESSION);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_GYM_SESSIONS + "/*", GYM_SESSION);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_ACTIVE_GOALS, ALL_ACTIVE_GOALS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_ACTIVE_GOALS + "/*", ACTIVE_GOALS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_ACTIVE_REWARDS, ALL_ACTIVE_REWARDS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_ACTIVE_REWARDS + "/*", ACTIVE_REWARDS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_ACTIVE_GOALS_EVENTS, ALL_ACTIVE_GOALS_EVENTS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_ACTIVE_GOALS_EVENTS + "/*", ACTIVE_GOALS_EVENTS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_NEWS_FEED, ALL_NEWS_FEED);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_NEWS_FEED + "/*", NEWS_FEED);
        // Eligibility has only a collection path; there is no per-row Uri for it in any method.
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_ELIGIBILITY, ALL_ELIGIBILITY);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_REWARDS, ALL_REWARDS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_REWARDS + "/*", REWARD);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_SPINS, ALL_SPINS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_SPINS + "/*", SPIN);
        // Only the segmented form is registered, so the bare path gets NO_MATCH.
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_SPINS_REWARDS + "/*", SPINS_REWARDS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_USER_SETTINGS, USER_SETTINGS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_GOOGLE_ACCOUNT, GOOGLE_ACCOUNTS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_DAILY_STEPS, DAILY_STEPS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_MIDITATIONS_STATUS, MEDITATION_STATUS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_SLEEP_WELL_CYCLE, SLEEP_WELL_CYCLE);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_SLEEP_WELL_DAILY_PROGRESS, SLEEP_WELL_DAILY_PROGRESS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_SLEEP_WELL_ATTEMPT, SLEEP_WELL_ATTEMPT);
        // Added after the bare SLEEP_WELL_ATTEMPT path; because the patterns have different
        // segment counts, the order of the two registrations does not affect which code a Uri
        // gets.
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_SLEEP_WELL_ATTEMPT_ID, SLEEP_WELL_ATTEMPT_ID);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_MOTION_EVENT, MOTION_EVENTS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_PENDING_RESULTS, PENDING_RESULTS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_BENEFITS, ALL_BENEFITS);
        uriMatcher.addURI("com.dalsanor.vitalitytoday", PATH_CARDS, ALL_CARDS);
    }


    /**
     * Set in onCreate, which Android runs before any query, insert, update or delete call, so
     * those methods use it without a null check.
     */
    public EncryptedDbHelper databaseHelper;


    /**
     * Deletes rows for the matched code in one transaction and returns the number removed, or 0
     * when the database cannot be opened.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The key is fetched on every call and handed to the helper together with the request;
        // insert and update open the database the same way, and query uses the readable form.
        SQLiteDatabase db = databaseHelper.getWritableDatabase(EncryptionKeyProvider.getInstance()
                .getEncryptionKey(Application.getAppContext()));
        // A null database returns 0 before any transaction starts, so no observers are notified.
        if (db == null) {
            return 0;
        }

        // The transaction begins before the try, so the finally block's endTransaction always
        // pairs with a transaction that actually started.
        db.beginTransaction();
        int count = 0;
        // The list starts with the request Uri, so a cursor that query tied to that same Uri is
        // told to reload after the commit; ALL_GYMS appends a second Uri and some cases empty the
        // list.
        List<Uri> notifyUris = new ArrayList<>();
        notifyUris.add(uri);
        try {
            // Cases that clear the list leave observers un-notified after a successful delete.
            switch (uriMatcher.match(uri)) {
                case ALL_GYMS:
                    // An empty or null selection becomes "1 = 1" so every row still matches but
                    // SQLite reports a real count, for example 7 for a 7-row table; a null where
                    // clause would also delete every row but make delete return 0.
                    count = db.delete("gyms", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    // Marking success right after the delete lets the finally block's
                    // endTransaction commit; if delete throws first, the mark is skipped and
                    // endTransaction rolls back.
                    db.setTransactionSuccessful();
                    // GymTable.gymsUsersUri is also notified, so its observers refresh after a
                    // bulk gym delete; the single-gym case below does not add it.
                    notifyUris.add(GymTable.gymsUsersUri);
                    break;

                case GYM:
                    // The single-row form ignores the caller's selection and args: ".../gyms/12"
                    // deletes where _id = "12", so the count is 0 when no row has that _id.
                    count = db.delete("gyms", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                case ALL_GYM_SESSION:
                    count = db.delete("gym_sessions", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case GYM_SESSION:
                    count = db.delete("gym_sessions", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                case ALL_USERS:
                    count = db.delete("users", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case USER:
                    count = db.delete("users", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                // The link table has only a bulk delete; a ".../gyms_users/<segment>" Uri maps to
                // USERS_GYMS, which has no delete case and falls to the default.
                case ALL_USERS_GYMS:
                    count = db.delete("users_gyms", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case ALL_GYM_SESSION_LOCATIONS:
                    count = db.delete("gym_session_locations", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case GYM_SESSION_LOCATION:
                    count = db.delete("gym_session_locations", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                case ALL_NOTIFICATION:
                    count = db.delete("notifications", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case NOTIFICATION:
                    count = db.delete("notifications", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case ALL_ACTIVE_GOALS:
                    count = db.delete("active_goals", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case ACTIVE_GOALS:
                    count = db.delete("active_goals", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case ALL_ACTIVE_REWARDS:
                    count = db.delete("active_rewards", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case ACTIVE_REWARDS:
                    count = db.delete("active_rewards", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                case ALL_ACTIVE_GOALS_EVENTS:
                    count = db.delete("active_goals_events", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case ACTIVE_GOALS_EVENTS:
                    count = db.delete("active_goals_events", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case ALL_NEWS_FEED:
                    count = db.delete("news_feed", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case NEWS_FEED:
                    count = db.delete("news_feed", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case ALL_ELIGIBILITY:
                    count = db.delete("eligibility", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case ALL_REWARDS:
                    count = db.delete("rewards", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case REWARD:
                    count = db.delete("rewards", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                // Spins can only be deleted one at a time through this method; the bare "spins"
                // path (ALL_SPINS) has no delete case.
                case SPIN:
                    count = db.delete("spins", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case USER_SETTINGS:
                    count = db.delete("user_settings", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case GOOGLE_ACCOUNTS:
                    count = db.delete("google_accounts", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case DAILY_STEPS:
                    count = db.delete("daily_steps", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case MEDITATION_STATUS:
                    count = db.delete("meditation_status", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case SLEEP_WELL_CYCLE:
                    count = db.delete("sleep_well_cycle", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case SLEEP_WELL_DAILY_PROGRESS:
                    count = db.delete("sleep_well_daily_progress", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case SLEEP_WELL_ATTEMPT:
                    count = db.delete("sleep_well_attempt", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                // Same table as SLEEP_WELL_ATTEMPT, narrowed to the _id in the last segment; like
                // the bulk form it sends no notification.
                case SLEEP_WELL_ATTEMPT_ID:
                    count = db.delete("sleep_well_attempt", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case MOTION_EVENTS:
                    count = db.delete("motion_event", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case PENDING_RESULTS:
                    count = db.delete("pending_results", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case ALL_BENEFITS:
                    count = db.delete("benefits", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case ALL_CARDS:
                    count = db.delete("cards", TextUtils.isEmpty(selection) ? "1 = 1" : selection,
                            selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                // Reached for NO_MATCH (-1) and for the registered codes with no delete case,
                // which are USERS_GYMS, ALL_SPINS and SPINS_REWARDS; no statement has run, so the
                // finally block's endTransaction has nothing to commit.
                default:
                    throw new InvalidParameterException();
            }
        } finally {
            // Ending the transaction before notifying means an observer that queries again sees
            // the committed rows; without a success mark, as after an exception, this call rolls
            // the work back instead.
            db.endTransaction();
            // Because this loop sits in finally, it also runs while an exception is propagating;
            // the list is only cleared after a successful statement, so at that point it still
            // holds the request Uri and that Uri is notified even though nothing was committed.
            for (Uri tableUri : notifyUris) {
                getContext().getContentResolver().notifyChange(tableUri, null);
            }
        }

        // Returns the count the matched case got from SQLite; it is reached only when no exception
        // was thrown.
        return count;
    }

    /**
     * Inserts one row for a collection code and returns a Uri: in 17 of its 24 cases the new row
     * id is appended, in the rest the request Uri comes back unchanged, and it is null only when
     * the database cannot be opened.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase(EncryptionKeyProvider.getInstance()
                .getEncryptionKey(Application.getAppContext()));
        if (db == null) {
            return null;
        }

        // Assigned only in the cases that append it to the Uri, and read only inside those same
        // cases, so it needs no initial value.
        long rowId;
        // Started before the try so the finally block's endTransaction always has a matching
        // begin, as in delete.
        db.beginTransaction();
        // Set to null by the cases whose inserts are not announced to observers.
        List<Uri> notifyUris = new ArrayList<>();
        // Unlike delete and update, the list starts empty and the final Uri, which may carry the
        // new id, is added in the finally block, so observers are told about the specific new row.
        try {

            switch (uriMatcher.match(uri)) {
                case ALL_USERS:
                    // CONFLICT_IGNORE keeps an existing row that clashes with a constraint and
                    // adds nothing; users and gyms are the only tables inserted this way, and
                    // every other case replaces.
                    rowId = db.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    db.setTransactionSuccessful();
                    // For example, inserting into ".../users" and getting row id 5 returns and
                    // notifies ".../users/5"; if the insert reports -1, the Uri ends in "/-1".
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case ALL_GYMS:
                    rowId = db.insertWithOnConflict("gyms", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case ALL_USERS_GYMS:
                    rowId = db.insertWithOnConflict("users_gyms", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case ALL_GYM_SESSION_LOCATIONS:
                    rowId = db.insertWithOnConflict("gym_session_locations", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case ALL_GYM_SESSION:
                    rowId = db.insertWithOnConflict("gym_sessions", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case ALL_NOTIFICATION:
                    rowId = db.insertWithOnConflict("notifications", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    // Setting the list to null, instead of clearing it, makes the finally block
                    // skip notification completely, including the request Uri it would otherwise
                    // add; the returned Uri still carries the id.
                    notifyUris = null;
                    break;

                case ALL_ACTIVE_GOALS:
                    // The row id is not kept here, so the caller gets back the collection Uri it
                    // passed in rather than a row Uri, and no notification is sent.
                    db.insertWithOnConflict("active_goals", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    notifyUris = null;
                    break;

                case ALL_ACTIVE_REWARDS:
                    rowId = db.insertWithOnConflict("active_rewards", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case ALL_ACTIVE_GOALS_EVENTS:
                    db.insertWithOnConflict("active_goals_events", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    notifyUris = null;
                    break;

                case ALL_NEWS_FEED:
                    db.insertWithOnConflict("news_feed", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    notifyUris = null;
                    break;

                case ALL_ELIGIBILITY:
                    rowId = db.insertWithOnConflict("eligibility", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case ALL_REWARDS:
                    // Rewards, like spins, benefits and cards below, are inserted with REPLACE,
                    // return the unchanged request Uri and stay silent.
                    db.insertWithOnConflict("rewards", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    notifyUris = null;
                    break;

                // Spins are inserted through the collection path only; the returned Uri has no id,
                // so the caller cannot use it to address the new spin.
                case ALL_SPINS:
                    db.insertWithOnConflict("spins", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    notifyUris = null;
                    break;

                case USER_SETTINGS:
                    rowId = db.insertWithOnConflict("user_settings", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case GOOGLE_ACCOUNTS:
                    rowId = db.insertWithOnConflict("google_accounts", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                // Daily steps return an id-bearing Uri and, unlike the sleep-well tables below,
                // are announced to observers.
                case DAILY_STEPS:
                    rowId = db.insertWithOnConflict("daily_steps", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case MEDITATION_STATUS:
                    rowId = db.insertWithOnConflict("meditation_status", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case SLEEP_WELL_CYCLE:
                    rowId = db.insertWithOnConflict("sleep_well_cycle", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    // The id is appended to the returned Uri, but because the list is null,
                    // observers are not told about it.
                    notifyUris = null;
                    break;

                case SLEEP_WELL_DAILY_PROGRESS:
                    rowId = db.insertWithOnConflict("sleep_well_daily_progress", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    notifyUris = null;
                    break;

                case SLEEP_WELL_ATTEMPT:
                    rowId = db.insertWithOnConflict("sleep_well_attempt", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    notifyUris = null;
                    break;

                // Motion events keep the default behaviour: the id is appended and the resulting
                // Uri is notified after commit.
                case MOTION_EVENTS:
                    rowId = db.insertWithOnConflict("motion_event", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    break;

                case PENDING_RESULTS:
                    rowId = db.insertWithOnConflict("pending_results", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    notifyUris = null;
                    break;

                case ALL_BENEFITS:
                    db.insertWithOnConflict("benefits", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    notifyUris = null;
                    break;

                case ALL_CARDS:
                    db.insertWithOnConflict("cards", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                    notifyUris = null;
                    break;

                // Any single-row code such as USER or GYM lands here too, since every insert case
                // is a collection path; the exception leaves through the finally block.
                default:
                    throw new InvalidParameterException();
            }
        } finally {
            // Commits when the matched case marked success, otherwise rolls back, before any
            // observer hears about the row.
            db.endTransaction();

            // A null list means the case chose silence; otherwise the final Uri is added last and
            // notified, and if a case threw, the list is still empty and non-null, so the
            // unchanged request Uri is notified.
            if (notifyUris != null) {
                notifyUris.add(uri);
                for (Uri tableUri : notifyUris) {
                    getContext().getContentResolver().notifyChange(tableUri, null);
                }
            }
        }

        // Either the request Uri with "/<rowId>" added, or the request Uri as it came in,
        // depending on the case.
        return uri;
    }

    /**
     * Only builds the helper; the database itself is opened, with its key, inside each data call,
     * so no key is needed when the provider starts, and returning true tells Android it loaded.
     */
    @Override
    public boolean onCreate() {
        databaseHelper = new EncryptedDbHelper(getContext());

        return true;
    }


    /**
     * Returns a cursor over the matched table or prepared query; no transaction is opened because
     * nothing is written.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Opened for reading with the same key source the write methods use.
        SQLiteDatabase db = databaseHelper.getReadableDatabase(EncryptionKeyProvider.getInstance()
                .getEncryptionKey(Application.getAppContext()));
        // A null database gives the caller a null cursor, which the ContentResolver contract
        // allows.
        if (db == null) {
            return null;
        }

        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case ALL_USERS:
                // Collection codes pass projection, selection, args and sort order straight to
                // SQLite, so a null selection returns every row of "users".
                cursor = db.query("users", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case USER:
                // For id codes the caller's selection and selectionArgs are ignored; only
                // projection and sortOrder are used, for example ".../users/3" reads the row whose
                // _id is "3".
                cursor = db.query("users", projection, "_id=?", new String[]{uri.getLastPathSegment()},
                        null, null, sortOrder);
                break;

            case ALL_GYMS:
                cursor = db.query("gyms", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case ALL_GYM_SESSION:
                cursor = db.query("gym_sessions", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case GYM_SESSION:
                cursor = db.query("gym_sessions", projection, "_id=?", new String[]{uri.getLastPathSegment
                        ()}, null, null, sortOrder);
                break;

            case ALL_GYM_SESSION_LOCATIONS:
                cursor = db.query("gym_session_locations", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case GYM_SESSION_LOCATION:
                cursor = db.query("gym_session_locations", projection, "_id=?", new String[]{uri.getLastPathSegment
                        ()}, null, null, sortOrder);
                break;

            case GYM:
                cursor = db.query("gyms", projection, "_id=?", new String[]{uri.getLastPathSegment()},
                        null, null, sortOrder);
                break;

            case ALL_USERS_GYMS:
                cursor = db.query("users_gyms", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case ALL_NOTIFICATION:
                cursor = db.query("notifications", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case NOTIFICATION:
                cursor = db.query("notifications", projection, "_id=?", new String[]{uri.getLastPathSegment
                        ()}, null, null, sortOrder);
                break;

            case USERS_GYMS:
                // The last segment of ".../gyms_users/<segment>" goes to
                // GymTable.buildUserGymsQuery, and the caller's projection, selection, args and
                // sort are applied through the object it returns instead of a plain table name.
                cursor = GymTable.getInstance().buildUserGymsQuery(uri.getLastPathSegment()).query(db, projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case ALL_ACTIVE_GOALS:
                // The collection read goes through ActiveGoalsTable's builder, while the
                // single-row case below reads "active_goals" directly, so the two can return
                // different columns for the same projection.
                cursor = ActiveGoalsTable.getInstance().getJoinQueryBuilder().query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case ACTIVE_GOALS:
                cursor = db.query("active_goals", projection, "_id=?", new String[]{uri.getLastPathSegment
                        ()}, null, null, sortOrder);
                break;

            case ALL_ACTIVE_REWARDS:
                cursor = db.query("active_rewards", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case ACTIVE_REWARDS:
                cursor = db.query("active_rewards", projection, "_id=?",
                        new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;

            case ALL_ACTIVE_GOALS_EVENTS:
                cursor = db.query("active_goals_events", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case ACTIVE_GOALS_EVENTS:
                cursor = db.query("active_goals_events", projection, "_id=?", new String[]{uri.getLastPathSegment
                        ()}, null, null, sortOrder);
                break;

            case ALL_NEWS_FEED:
                cursor = db.query("news_feed", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case NEWS_FEED:
                cursor = db.query("news_feed", projection, "_id=?", new String[]{uri.getLastPathSegment()},
                        null, null, sortOrder);
                break;

            case ALL_ELIGIBILITY:
                cursor = db.query("eligibility", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case ALL_REWARDS:
                cursor = db.query("rewards", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case REWARD:
                cursor = db.query("rewards", projection, "_id=?", new String[]{uri.getLastPathSegment()}
                        , null, null, sortOrder);
                break;

            case ALL_SPINS:
                cursor = db.query("spins", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case SPIN:
                cursor = db.query("spins", projection, "_id=?", new String[]{uri.getLastPathSegment()}
                        , null, null, sortOrder);
                break;

            case SPINS_REWARDS:
                // The SQL text comes from SpinTable, built from the last segment, and projection,
                // selection, selectionArgs and sortOrder are all ignored; rawQuery receives no
                // bind arguments.
                cursor = db.rawQuery(SpinTable.getInstance().buildSpinsRewardsQuery(uri.getLastPathSegment()),
                        null);
                break;

            case USER_SETTINGS:
                cursor = db.query("user_settings", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case GOOGLE_ACCOUNTS:
                cursor = db.query("google_accounts", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case DAILY_STEPS:
                cursor = db.query("daily_steps", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case MEDITATION_STATUS:
                cursor = db.query("meditation_status", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SLEEP_WELL_CYCLE:
                cursor = db.query("sleep_well_cycle", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SLEEP_WELL_DAILY_PROGRESS:
                cursor = db.query("sleep_well_daily_progress", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SLEEP_WELL_ATTEMPT:
                cursor = db.query("sleep_well_attempt", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SLEEP_WELL_ATTEMPT_ID:
                cursor = db.query("sleep_well_attempt", projection, "_id=?",
                        new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case MOTION_EVENTS:
                cursor = db.query("motion_event", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case PENDING_RESULTS:
                cursor = db.query("pending_results", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case ALL_BENEFITS:
                cursor = db.query("benefits", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case ALL_CARDS:
                cursor = db.query("cards", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            // Every registered code has a case above, so only NO_MATCH (-1) reaches this branch.
            default:
                throw new InvalidParameterException();
        }

        // The cursor watches the exact request Uri, so a later notifyChange on that Uri from a
        // write method reaches it and it can reload.
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }


    /**
     * Updates rows for the matched code in one transaction and returns the count SQLite reports,
     * or 0 when the database cannot be opened.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase(EncryptionKeyProvider.getInstance()
                .getEncryptionKey(Application.getAppContext()));
        if (db == null) {
            return 0;
        }

        // As in delete, the request Uri is notified by default and some cases clear the list; no
        // case adds extra Uris here.
        List<Uri> notifyUris = new ArrayList<>();
        notifyUris.add(uri);

        int count = 0;
        // Begun outside the try so that the finally block's endTransaction always matches a
        // transaction that started.
        db.beginTransaction();
        try {
            // Cases that clear the list leave observers un-notified after a successful update.
            switch (uriMatcher.match(uri)) {

                case ALL_USERS:
                    // The selection is passed through unchanged; unlike delete there is no "1 = 1"
                    // substitution, so a null selection updates every row of the table.
                    count = db.update("users", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case USER:
                    // Single-row updates ignore the caller's selection and args and bind the last
                    // segment as _id, so ".../users/3" touches at most the rows whose _id is "3".
                    count = db.update("users", values, "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                case ALL_GYMS:
                    count = db.update("gyms", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    // Bulk gym updates are silent, while the GYM case below keeps the list, so
                    // only per-id gym updates notify.
                    notifyUris.clear();
                    break;

                case ALL_GYM_SESSION:
                    count = db.update("gym_sessions", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case GYM_SESSION:
                    count = db.update("gym_sessions", values, "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                case ALL_GYM_SESSION_LOCATIONS:
                    count = db.update("gym_session_locations", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case GYM_SESSION_LOCATION:
                    count = db.update("gym_session_locations", values, "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                case GYM:
                    count = db.update("gyms", values, "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                // Notification updates are silent in both forms, matching their delete and insert
                // behaviour.
                case ALL_NOTIFICATION:
                    count = db.update("notifications", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case NOTIFICATION:
                    count = db.update("notifications", values, "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case ALL_USERS_GYMS:
                    count = db.update("users_gyms", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                // Active goal updates notify, whereas deletes and inserts on the same table do
                // not.
                case ALL_ACTIVE_GOALS:
                    count = db.update("active_goals", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case ACTIVE_GOALS:
                    count = db.update("active_goals", values, "_id=?", new String[]{uri.getLastPathSegment
                            ()});
                    db.setTransactionSuccessful();
                    break;

                case ALL_ACTIVE_REWARDS:
                    count = db.update("active_rewards", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case ACTIVE_REWARDS:
                    count = db.update("active_rewards", values, "_id=?", new String[]{uri.getLastPathSegment
                            ()});
                    db.setTransactionSuccessful();
                    break;

                case ALL_ACTIVE_GOALS_EVENTS:
                    count = db.update("active_goals_events", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case ACTIVE_GOALS_EVENTS:
                    count = db.update("active_goals_events", values, "_id=?", new String[]{uri.getLastPathSegment
                            ()});
                    db.setTransactionSuccessful();
                    break;

                case ALL_NEWS_FEED:
                    count = db.update("news_feed", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case NEWS_FEED:
                    count = db.update("news_feed", values, "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                case ALL_ELIGIBILITY:
                    count = db.update("eligibility", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case ALL_REWARDS:
                    count = db.update("rewards", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case REWARD:
                    count = db.update("rewards", values, "_id=?",
                            new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                // Spins can be updated in bulk here, unlike delete, which accepts only the
                // single-spin path.
                case ALL_SPINS:
                    count = db.update("spins", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case SPIN:
                    count = db.update("spins", values, "_id=?",
                            new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;

                case USER_SETTINGS:
                    count = db.update("user_settings", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case GOOGLE_ACCOUNTS:
                    count = db.update("google_accounts", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case DAILY_STEPS:
                    count = db.update("daily_steps", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                case MEDITATION_STATUS:
                    count = db.update("meditation_status", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                // The four sleep-well cases clear the list, so their updates, like their inserts
                // and deletes, send no notification.
                case SLEEP_WELL_CYCLE:
                    count = db.update("sleep_well_cycle", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case SLEEP_WELL_DAILY_PROGRESS:
                    count = db.update("sleep_well_daily_progress", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case SLEEP_WELL_ATTEMPT:
                    count = db.update("sleep_well_attempt", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;

                case SLEEP_WELL_ATTEMPT_ID:
                    count = db.update("sleep_well_attempt", values, "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;
                case MOTION_EVENTS:
                    count = db.update("motion_event", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case PENDING_RESULTS:
                    count = db.update("pending_results", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    notifyUris.clear();
                    break;
                // Benefit updates notify, while benefit inserts and deletes do not.
                case ALL_BENEFITS:
                    count = db.update("benefits", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;

                // Reached for NO_MATCH and for the registered codes with no update case:
                // USERS_GYMS, SPINS_REWARDS and ALL_CARDS.
                default:
                    throw new InvalidParameterException();
            }
        } finally {
            // Commits when a case marked success and rolls back otherwise, always before observers
            // are called.
            db.endTransaction();

            // As in delete, this runs even when an exception is propagating, and then the list
            // still holds the request Uri.
            for (Uri tableUri : notifyUris) {
                getContext().getContentResolver().notifyChange(tableUri, null);
            }
        }

        return count;
    }

    /**
     * Returns null for every Uri, so this provider reports no MIME type for any of its paths.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
