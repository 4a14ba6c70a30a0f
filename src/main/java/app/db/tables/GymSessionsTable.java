/*
 * Describes the gym_sessions table, one row per session with its user, gym, start timestamp, state
 * and check-in id, and the parent of gym_session_locations rows. createTableSql pairs COLUMNS and
 * TYPES by position and appends the two foreign keys.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class GymSessionsTable extends Table {

    public static final String TABLE_NAME = "gym_sessions";

    public static final String COL_USER_ID = "user_id";
    public static final String COL_GYM_ID = "gym_id";
    public static final String COL_TIMESTAMP_STARTED = "timestamp_started";
    public static final String COL_STATE = "state";
    public static final String COL_CHECKIN_ID = "checkin_id";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
    public static final Uri contentUri = CONTENT_URI;

    public static final String[] COLUMNS = new String[]{_ID, COL_USER_ID, COL_GYM_ID, COL_TIMESTAMP_STARTED, COL_STATE, COL_CHECKIN_ID};
    /**
     * gym_id is TEXT while the other non-key columns are INTEGER.
     */
    public static final String[] TYPES = new String[]{Type.INTEGER.namePrimaryKey(), Type.INTEGER.name(), Type.TEXT.name(), Type.INTEGER.name(), Type.INTEGER.name(), Type.INTEGER.name()};

    public static final GymSessionsTable INSTANCE = new GymSessionsTable();

    public GymSessionsTable() {
        super(TABLE_NAME);
    }

    public static GymSessionsTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String transform(String dbName) {
        return createTableSql(dbName, getColumns(), getColumnTypes());
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return TYPES;
    }

    @Override
    public String getForeignKeys() {
        // The comma after the first cascade clause separates the two constraints inside the CREATE
        // TABLE parentheses; both the user and the gym reference are declared to cascade, and the
        // locations table declares its own cascade on sessions.
        return foreignKey(COL_USER_ID, "users") +
                "ON DELETE CASCADE," +
                foreignKey(COL_GYM_ID, "gyms") +
                "ON DELETE CASCADE";
    }
}
