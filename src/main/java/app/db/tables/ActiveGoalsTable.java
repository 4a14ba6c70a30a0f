/*
 * Describes the active_goals table and builds a joined source for reading goals together with
 * their reward data. Table creation follows the shared pattern of position-matched COLUMNS and
 * TYPES passed to createTableSql, with user_id referencing users and declared to cascade on
 * delete. getJoinQueryBuilder reads the reward table's column list from MelvoZoTable on every
 * call, so a column added there also appears in the subquery's select list.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

import java.util.ArrayList;
import java.util.Arrays;

import net.sqlcipher.database.SQLiteQueryBuilder;

public class ActiveGoalsTable extends Table {

    public static final String COL_TYPE = "goal_type";
    public static final String COL_STATUS = "status";
    public static final String COL_START_DATE = "start_date";
    public static final String COL_END_DATE = "end_date";
    public static final String COL_EARNED = "points_earned";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_DATE_IN_FUTURE = "date_in_future";
    public static final String COL_DAYS_TO_NEXT_GOAL = "days_to_next_goal";
    public static final String COL_MONITOR_END_DATE = "end_monitor_date";
    private static final String TABLE_NAME = "active_goals";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] COLUMNS = new String[]{_ID, COL_TYPE, COL_STATUS, COL_START_DATE, COL_END_DATE, COL_EARNED, COL_USER_ID, COL_DATE_IN_FUTURE, COL_DAYS_TO_NEXT_GOAL, COL_MONITOR_END_DATE};
    /**
     * date_in_future is declared BOOLEAN and status TEXT; every other non-key column, the dates
     * included, is INTEGER.
     */
    public static final String[] TYPES = new String[]{Type.INTEGER.namePrimaryKey(), Type.INTEGER.name(), Type.TEXT.name(), Type.INTEGER.name(), Type.INTEGER.name(), Type.INTEGER.name(), Type.INTEGER.name(), Type.BOOLEAN.name(), Type.INTEGER.name(), Type.INTEGER.name()};
    public static final ActiveGoalsTable INSTANCE = new ActiveGoalsTable();

    public ActiveGoalsTable() {
        super(TABLE_NAME);
    }

    public static ActiveGoalsTable getInstance() {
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

    /**
     * Only the FROM clause is set on the returned builder; the caller supplies projection,
     * selection and ordering when it runs the query. Because it is an inner join, goals with no
     * row in the reward table are left out.
     */
    public SQLiteQueryBuilder getJoinQueryBuilder() {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        StringBuilder qb = new StringBuilder();
        qb.append(TABLE_NAME)
                .append(" inner join")
                .append(" ")
                .append('(')
                .append("Select ");

        ArrayList<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(MelvoZoTable.getInstance().getColumns()));
        // Dropping status and _id keeps the subquery from exposing names that active_goals also
        // has, so _id and status in the joined rows come only from active_goals; target is dropped
        // because the Max column replaces it.
        list.remove(MelvoZoTable.COL_STATUS);
        list.remove(MelvoZoTable.COL_TARGET);
        list.remove(Table._ID);
        list.add("Max(" + MelvoZoTable.COL_TARGET + ") as max_" + MelvoZoTable.COL_TARGET);

        // Joins the names with commas, adding none after the last one.
        for (int i = 0; i < list.size(); i++) {
            qb.append(list.get(i)).append(i < list.size() - 1 ? ',' : "");
        }

        // The result reads "active_goals inner join (Select name,code,goal_id,Max(target) as
        // max_target from active_rewards group by goal_id) as active_rewards on
        // (active_goals._id=active_rewards.goal_id)". The subquery is aliased with the rewards
        // table's own name, so qualifyColumn on that table refers to it. SQLite takes name and
        // code from the row holding the Max, so each goal gets one row, for its largest target.
        qb.append(" from ")
                .append(MelvoZoTable.getInstance().getName())
                .append(" group by ")
                .append(MelvoZoTable.COL_GOAL_ID)
                .append(") as ")
                .append(MelvoZoTable.getInstance().getName())
                .append(" on (")
                .append(qualifyColumn(ActiveGoalsTable._ID))
                .append("=")
                .append(MelvoZoTable.getInstance().qualifyColumn(MelvoZoTable.COL_GOAL_ID))
                .append(")");
        queryBuilder.setTables(qb.toString());
        return queryBuilder;
    }

    @Override
    public String getForeignKeys() {
        return foreignKey(COL_USER_ID, "users") +
                "ON DELETE CASCADE";
    }
}
