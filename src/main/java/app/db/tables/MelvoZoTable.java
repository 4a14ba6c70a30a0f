/*
 * Describes the active_rewards table, rows of target, name, code and status that belong to an
 * active goal through goal_id, declared to cascade when that goal is deleted. Its column list also
 * feeds the grouped subquery in ActiveGoalsTable.getJoinQueryBuilder.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class MelvoZoTable extends Table {

    public static final String COL_TARGET = "target";
    public static final String COL_NAME = "name";
    public static final String COL_CODE = "code";
    public static final String COL_STATUS = "status";
    public static final String COL_GOAL_ID = "goal_id";
    /**
     * Private, so other classes reach the name through getName(), as the join builder does.
     */
    private static final String TABLE_NAME = "active_rewards";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] COLUMNS = new String[]{_ID, COL_TARGET, COL_NAME, COL_CODE, COL_STATUS, COL_GOAL_ID};
    /**
     * target is INTEGER, so Max(target) in the join compares it numerically.
     */
    public static final String[] TYPES = new String[]{Type.INTEGER.namePrimaryKey(), Type.INTEGER.name(), Type.TEXT.name(), Type.TEXT.name(), Type.INTEGER.name(), Type.INTEGER.name()};
    public static final MelvoZoTable INSTANCE = new MelvoZoTable();

    public MelvoZoTable() {
        super(TABLE_NAME);
    }

    public static MelvoZoTable getInstance() {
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
