/*
 * Reads and writes gym sessions, their tracked locations, gyms and per-user gym usage through the
 * app's ContentResolver. Most calls are keyed by the signed-in profile's entity number from
 * ProfileSession. A session counts as active when its state column holds
 * GymSessionState.ACTIVE.ordinal(). startSession inserts such a row, saveLocation attaches points
 * to it, updateActiveState or updateSessionState move it to another state, and getActiveSession
 * rebuilds it together with its gym and location list. Every query cursor is closed in a finally
 * block through CursorUtils.closeQuietly, and updateDistances rewrites the distance columns of all
 * gyms in one batch.
 */
package app.data.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import app.common.CursorUtils;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.GymSessionLocationsTable;
import app.db.tables.GymSessionsTable;
import app.db.tables.GymTable;
import app.db.tables.UsersGymsTable;
import app.tracking.model.TimedLocation;

import com.dalsanor.Application;
import com.dalsanor.dto.common.GymDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.workout.entity.GymSessionData;
import com.dalsanor.workout.entity.GymSessionState;

import java.util.ArrayList;

import net.sqlcipher.SQLException;

/**
 * Lazily created singleton whose only field is the instance reference, so each method reads the
 * context and the current profile afresh on every call.
 */
public class GymSessionStore {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed store.
     */
    public static volatile GymSessionStore instance;

    /**
     * The read outside the lock skips locking once the store exists. The second read inside the
     * lock stops two threads that both saw null from each creating a store.
     */
    public static GymSessionStore getInstance() {
        GymSessionStore localInstance = instance;
        if (localInstance == null) {
            synchronized (GymSessionStore.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new GymSessionStore();
                }
            }
        }
        return localInstance;
    }

    /**
     * Moves the first active session found to the given state. With a profile, the search covers
     * only that user's sessions. Without one, userId stays -1 and an active session of any user
     * may be picked. Only one row is changed even if several match.
     */
    public void updateActiveState(Context context, GymSessionState state) {
        long userId = -1;
        if (ProfileSession.getInstance().getProfile() != null) {
            userId = ProfileSession.getInstance().getProfile().getEntityNo();
        }
        ContentResolver resolver = context.getContentResolver();

        // Example: for user 42 the selection becomes "user_id=42 and state=?", and with no profile
        // it is just "state=?". The id is concatenated into the text, while the state is bound as
        // an argument.
        String selection = userId >= 0 ? "user_id=" + userId + " and " : "";
        selection += "state=?";

        Cursor cursor = resolver
                .query(GymSessionsTable.contentUri,
                        GymSessionsTable.getInstance().getColumns(),
                        selection,
                        new String[]{
                                String.valueOf(GymSessionState.ACTIVE.ordinal())
                        },
                        null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("state", state.ordinal());
                // The update goes to the row's own item URI (contentUri/id), so it needs no
                // selection.
                int sessionId = CursorUtils.getInt(cursor, BaseColumns._ID);
                resolver.update(Uri.withAppendedPath(GymSessionsTable.contentUri, String.valueOf(sessionId)),
                        values, null, null);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * For each gym row, computes the distance in metres from dynamicAnchor and from optionalAnchor
     * using Location.distanceTo. All the updates are sent to the provider authority as a single
     * batch. Both anchors are dereferenced for every gym, so neither may be null while any gym
     * exists. Returns the batch results, or null when the batch throws one of the caught
     * exceptions.
     */
    public ContentProviderResult[] updateDistances(Context context, Location dynamicAnchor, Location optionalAnchor) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            cursor = resolver.query(GymTable.gymsUri,
                    new String[]{BaseColumns._ID, "latitude", "longitude"}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Rows with an empty id are skipped, because each update selects its row by that
                // id.
                if (!TextUtils.isEmpty(CursorUtils.getString(cursor, BaseColumns._ID))) {
                    Location locationB = new Location("Gym Location");
                    locationB.setLongitude(CursorUtils.getDouble(cursor, "longitude"));
                    locationB.setLatitude(CursorUtils.getDouble(cursor, "latitude"));
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(GymTable.gymsUri)
                            .withSelection(BaseColumns._ID + "=?", new String[]{CursorUtils.getString(cursor, BaseColumns._ID)})
                            .withValue("distance_to_user", dynamicAnchor.distanceTo(locationB))
                            .withValue("distance_to_anchor", optionalAnchor.distanceTo(locationB));
                    operations.add(builder.build());
                }
            }
            return resolver.applyBatch("com.dalsanor.vitalitytoday", operations);
        } catch (RemoteException | OperationApplicationException | SQLException e) {
            Log.e("GymSessionStore", "Failed to update gym distances", e);
        } finally {
            // Observers of the gyms URI are notified in every case, including after a failed
            // batch, so that they reload whatever the table now holds.
            Application.getAppContext().getContentResolver().notifyChange(GymTable.gymsUri, null);
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Removes the active sessions of every user other than currentUserId and returns the
     * provider's count of deleted rows. The current user's sessions and all non-active sessions
     * are kept.
     */
    public int deleteOtherActiveSessions(Context context, long currentUserId) {
        ContentResolver resolver = context.getContentResolver();
        String selection = "user_id!=" + currentUserId + " AND state=" + GymSessionState.ACTIVE.ordinal();
        return resolver.delete(GymSessionsTable.contentUri, selection, null);
    }

    /**
     * Counts the signed-in user's sessions in the given state; any state may be passed, not only
     * ACTIVE. Returns 0 when no profile is set or the query yields no cursor.
     */
    public int countActiveSessions(Context context, GymSessionState gymSessionState) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        int count = 0;
        if (profile != null) {
            long userId = profile.getEntityNo();
            Cursor cursor = context.getContentResolver()
                    .query(GymSessionsTable.contentUri,
                            new String[]{BaseColumns._ID},
                            "user_id=? and state=?",
                            new String[]{
                                    String.valueOf(userId),
                                    String.valueOf(gymSessionState.ordinal())
                            },
                            null);
            try {
                if (cursor != null) {
                    count = cursor.getCount();
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }
        return count;
    }

    /**
     * Returns the _ID of the signed-in user's first active session. Returns -1 when there is no
     * profile, no entity number or no active row.
     */
    public int getActiveSessionId(Context context) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // getEntityNo can return null, so it is checked here before it is unboxed into the long
        // below.
        if (profile == null || profile.getEntityNo() == null) {
            return -1;
        }
        long userId = profile.getEntityNo();
        Cursor cursor = context.getContentResolver()
                .query(GymSessionsTable.contentUri,
                        new String[]{BaseColumns._ID},
                        "user_id=? and state=?",
                        new String[]{
                                String.valueOf(userId),
                                String.valueOf(GymSessionState.ACTIVE.ordinal())
                        },
                        null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return CursorUtils.getInt(cursor, BaseColumns._ID);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return -1;
    }

    /**
     * Loads the signed-in user's active session, then fills in its gym and stored locations with
     * two more queries. Returns null when no profile is set or no active row exists.
     */
    public GymSessionData getActiveSession(Context context) {
        if (ProfileSession.getInstance().getProfile() == null) {
            return null;
        }
        long userId = ProfileSession.getInstance().getProfile().getEntityNo();
        Cursor cursor = context.getContentResolver()
                .query(GymSessionsTable.contentUri,
                        GymSessionsTable.getInstance().getColumns(),
                        "user_id=? and state=?",
                        new String[]{
                                String.valueOf(userId),
                                String.valueOf(GymSessionState.ACTIVE.ordinal())
                        },
                        null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                GymSessionData result = CursorMapper.getInstance().mapGymSessionData(cursor);
                // gym_id is read from the session cursor rather than from the mapped object, and
                // loadGym then uses it as a URI path segment.
                String gymId = CursorUtils.getString(cursor, "gym_id");
                GymDto gym = loadGym(context, gymId);
                // Locations are looked up by the mapped session id, which matches the
                // gym_session_id that saveLocation writes.
                ArrayList<TimedLocation> locations = loadLocations(context, result.getId());
                result.setGym(gym);
                result.setLocationDataList(locations);
                return result;
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Fetches one gym by appending id to the gyms URI and maps the first row. Returns null when
     * nothing matches or no cursor is returned.
     */
    public GymDto loadGym(Context context, String id) {
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(GymTable.gymsUri,
                id),
                GymTable.getInstance().getColumns(),
                null,
                null,
                null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return CursorMapper.getInstance().mapGym(cursor);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Sets the state of the session with this id directly through its item URI. It does not check
     * the session's current state or owner.
     */
    public void updateSessionState(Context context, GymSessionState gymSessionState, int gymSessionId) {
        ContentValues values = new ContentValues();
        values.put("state", gymSessionState.ordinal());

        context.getContentResolver().update(Uri.withAppendedPath(GymSessionsTable.contentUri,
                String.valueOf(gymSessionId)),
                values,
                null,
                null);
    }

    /**
     * Returns an open cursor over all users' sessions in the given state. The caller owns the
     * cursor and must close it.
     */
    public Cursor queryByState(Context context, GymSessionState state) {
        return context.getContentResolver()
                .query(GymSessionsTable.contentUri,
                        GymSessionsTable.getInstance().getColumns(),
                        "state=?",
                        new String[]{String.valueOf(state.ordinal())},
                        null);
    }

    /**
     * Inserts a new ACTIVE session for the signed-in user, stamped with the current wall-clock
     * time in milliseconds. A profile must be set, because getProfile() is dereferenced without a
     * check. checkInId may be null and is stored as given.
     */
    public void startSession(Context context, GymDto gymDto, Long checkInId) {
        long userId = ProfileSession.getInstance().getProfile().getEntityNo();
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("timestamp_started", System.currentTimeMillis());
        values.put("gym_id", gymDto.getId());
        values.put("checkin_id", checkInId);
        values.put("state", GymSessionState.ACTIVE.ordinal());
        resolver.insert(GymSessionsTable.contentUri, values);
    }

    /**
     * Collects every stored location of one session in cursor order. Returns an empty list, never
     * null, when there are no rows or the query yields no cursor.
     */
    public ArrayList<TimedLocation> loadLocations(Context context, int sessionId) {
        ArrayList<TimedLocation> locations;
        Cursor cursor = context.getContentResolver()
                .query(GymSessionLocationsTable.contentUri,
                        GymSessionLocationsTable.getInstance().getColumns(),
                        "gym_session_id=?",
                        new String[]{String.valueOf(sessionId)},
                        null);
        try {
            locations = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                TimedLocation result = CursorMapper.getInstance().mapLocation(cursor);
                locations.add(result);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return locations;
    }

    /**
     * Deletes one session row through its item URI. Its location rows are left to the provider.
     */
    public void deleteSession(Context context, int gymSessionId) {
        context.getContentResolver().delete(Uri.withAppendedPath(GymSessionsTable.contentUri, String.valueOf(gymSessionId)), null, null);
    }

    /**
     * Returns timestamp_started of the first active session, in milliseconds as written by
     * startSession, or -1 when there is none. With a profile, only that user's sessions are
     * searched. Without one, an active session of any user counts.
     */
    public long getActiveSessionStart(Context context) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        Cursor cursor;
        if (profile != null) {
            long userId = profile.getEntityNo();
            cursor = context.getContentResolver()
                    .query(GymSessionsTable.contentUri,
                            new String[]{"timestamp_started"},
                            "user_id=? and state=?",
                            new String[]{
                                    String.valueOf(userId),
                                    String.valueOf(GymSessionState.ACTIVE.ordinal())
                            },
                            null);
        } else {
            cursor = context.getContentResolver()
                    .query(GymSessionsTable.contentUri,
                            new String[]{"timestamp_started"},
                            "state=?",
                            new String[]{
                                    String.valueOf(GymSessionState.ACTIVE.ordinal())
                            },
                            null);
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                return CursorUtils.getLong(cursor, "timestamp_started");
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return -1;
    }

    /**
     * First writes the gym's descriptive columns, then records that the signed-in user used this
     * gym. The existing usage_counter for this gym and user is read, or 0 when there is no row,
     * and a UsersGymsTable row is inserted with the counter plus one and the current time.
     * Example: a gym used twice before is stored with usage_counter 3. A profile must be set.
     */
    public void saveGym(Context context, GymDto gymDto) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        long userId = profile.getEntityNo();
        ContentResolver resolver = context.getContentResolver();
        int count = 0;
        ContentValues values = new ContentValues();
        values.put("address", gymDto.getAddress());
        values.put("latitude", gymDto.getLatitude());
        values.put("longitude", gymDto.getLongitude());
        values.put("name", gymDto.getName());
        values.put("radius", gymDto.getRadius());
        values.put("source", gymDto.getSource());
        values.put("url", gymDto.getUrl());
        Cursor cursor = null;
        try {
            cursor = resolver.query(GymTable.gymsUri,
                    new String[]{
                            BaseColumns._ID
                    },
                    BaseColumns._ID + "=?",
                    new String[]{
                            gymDto.getId()
                    },
                    null);

            // When a gym row with this id exists, it is updated through its item URI. Otherwise
            // the id is added to the values so the inserted row keeps the gym's own id.
            if (cursor == null || cursor.moveToFirst()) {
                resolver.update(Uri.withAppendedPath(GymTable.gymsUri, gymDto.getId()), values, null, null);
            } else {
                values.put(BaseColumns._ID, gymDto.getId());
                resolver.insert(GymTable.gymsUri, values);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        // The same cursor variable is reused; the first cursor was already closed in the finally
        // block above.
        try {
            cursor = resolver.query(UsersGymsTable.contentUri,
                    new String[]{"usage_counter"},
                    "gym_id=? and user_id=?",
                    new String[]{
                            gymDto.getId(),
                            String.valueOf(userId)
                    },
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("usage_counter"));
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        ContentValues userGymValues = new ContentValues();
        userGymValues.put("gym_id", gymDto.getId());
        userGymValues.put("user_id", userId);
        userGymValues.put("last_usage_timestamp", System.currentTimeMillis());
        // The pre-increment stores count + 1, so a first use writes 1.
        userGymValues.put("usage_counter", ++count);
        resolver.insert(UsersGymsTable.contentUri, userGymValues);
    }

    /**
     * Appends one tracked point to the signed-in user's first active session. When no active
     * session exists, the location is dropped without error. A profile must be set, because
     * getProfile() is not null-checked.
     */
    public void saveLocation(Context context, TimedLocation location) {
        long userId = ProfileSession.getInstance().getProfile().getEntityNo();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver
                .query(GymSessionsTable.contentUri,
                        new String[]{BaseColumns._ID},
                        "user_id=? and state=?",
                        new String[]{
                                String.valueOf(userId),
                                String.valueOf(GymSessionState.ACTIVE.ordinal())
                        },
                        null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int sessionId = CursorUtils.getInt(cursor, BaseColumns._ID);
                ContentValues values = new ContentValues();
                // Linking by session id is what lets loadLocations later return this point as part
                // of the session.
                values.put("gym_session_id", sessionId);
                values.put("accuracy", location.getAccuracy());
                values.put("latitude", location.getLatitude());
                values.put("longitude", location.getLongitude());
                values.put("timestamp", location.getTime());
                values.put("is_dummy_location", location.isDummy());
                resolver.insert(GymSessionLocationsTable.contentUri, values);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

}
