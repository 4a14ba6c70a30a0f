/*
 * Describes the eligibility table, with flags for eligible, activated and history per goal type,
 * tied to users by user_id with a cascading delete declared. createTableSql pairs COLUMNS and
 * TYPES by position.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class EligibilityTable extends Table {

    public static final String TABLE_NAME = "eligibility";

    public static final String COL_USER_ID = "user_id";
    public static final String COL_ELIGIBLE = "eligible";
    public static final String COL_ACTIVATED = "activated";
    public static final String COL_GOAL_TYPE = "goal_type";
    public static final String COL_HAS_HISTORY = "has_history";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] COLUMNS = new String[]{_ID, COL_USER_ID, COL_ELIGIBLE, COL_ACTIVATED, COL_GOAL_TYPE, COL_HAS_HISTORY};
    /**
     * Unlike most tables here, _id is declared as a TEXT primary key, so it does not alias
     * SQLite's integer rowid and keeps the values as text.
     */
    public static final String[] TYPES = new String[]{Type.TEXT.namePrimaryKey(), Type.INTEGER.name(), Type.BOOLEAN.name(), Type.BOOLEAN.name(), Type.INTEGER.name(), Type.BOOLEAN.name()};

    public static final EligibilityTable INSTANCE = new EligibilityTable();

    public EligibilityTable() {
        super(TABLE_NAME);
    }

    public static EligibilityTable getInstance() {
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
        return foreignKey(COL_USER_ID, "users") +
                "ON DELETE CASCADE";
    }
}
