/*
 * Describes the active_goals_events table: parallel COLUMNS and TYPES arrays that createTableSql
 * pairs by position into a CREATE TABLE statement, a content URI under the shared base, and a
 * foreign key that ties each event row to an active_goals row, declared ON DELETE CASCADE.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class ActiveGoalsEventsTable extends Table {

    public static final String COL_DESC = "description";
    public static final String COL_TITLE = "title";
    public static final String COL_POINTS = "points";
    public static final String COL_DATE = "date";
    public static final String COL_GOAL_ID = "goal_id";
    public static final String TABLE_NAME = "active_goals_events";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] COLUMNS = new String[]{_ID, COL_TITLE, COL_DESC, COL_POINTS, COL_DATE, COL_GOAL_ID};
    /**
     * Each entry is the declared type for the column at the same index in COLUMNS; both arrays
     * must stay the same length or createTableSql throws.
     */
    public static final String[] TYPES = new String[]{Type.INTEGER.namePrimaryKey(), Type.TEXT.name(), Type.TEXT.name(), Type.INTEGER.name(), Type.INTEGER.name(), Type.INTEGER.name()};
    public static final ActiveGoalsEventsTable INSTANCE = new ActiveGoalsEventsTable();

    public ActiveGoalsEventsTable() {
        super(TABLE_NAME);
    }

    public static ActiveGoalsEventsTable getInstance() {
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
        return foreignKey(COL_GOAL_ID, "active_goals") +
                "ON DELETE CASCADE";
    }
}
