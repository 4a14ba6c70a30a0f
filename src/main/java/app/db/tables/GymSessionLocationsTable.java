/*
 * Describes the gym_session_locations table, one row per recorded position of a gym session with
 * latitude, longitude and accuracy as REAL values, a timestamp and a flag for dummy locations.
 * Rows reference gym_sessions with a cascading delete declared. createTableSql pairs COLUMNS and
 * TYPES by position.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class GymSessionLocationsTable extends Table {

    public static final String TABLE_NAME = "gym_session_locations";

    public static final String COL_GYM_SESSION_ID = "gym_session_id";
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    public static final String COL_ACCURACY = "accuracy";
    public static final String COL_TIMESTAMP = "timestamp";
    public static final String COL_IS_DUMMY_LOCATION = "is_dummy_location";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
    /**
     * Second name for the same Uri object as CONTENT_URI.
     */
    public static final Uri contentUri = CONTENT_URI;

    public static final String[] COLUMNS = new String[]{_ID, COL_GYM_SESSION_ID, COL_LATITUDE, COL_LONGITUDE, COL_ACCURACY, COL_TIMESTAMP, COL_IS_DUMMY_LOCATION};
    public static final String[] TYPES = new String[]{Type.INTEGER.namePrimaryKey(), Type.INTEGER.name(), Type.REAL.name(), Type.REAL.name(), Type.REAL.name(), Type.INTEGER.name(), Type.BOOLEAN.name()};

    public static final GymSessionLocationsTable INSTANCE = new GymSessionLocationsTable();

    public GymSessionLocationsTable() {
        super(TABLE_NAME);
    }

    public static GymSessionLocationsTable getInstance() {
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
        // Uses GymSessionsTable.TABLE_NAME rather than a literal, so the reference follows that
        // table's name; the result reads foreign key (gym_session_id) references gym_sessions(_id)
        // followed by the cascade clause.
        return foreignKey(COL_GYM_SESSION_ID, GymSessionsTable.TABLE_NAME) +
                "ON DELETE CASCADE";
    }
}
