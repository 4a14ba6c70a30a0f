/*
 * Defines the gyms table schema and builds the join that lists the gyms linked to one user through
 * users_gyms. The schema side is the usual pair of name and type arrays, which transform passes to
 * createTableSql. buildUserGymsQuery takes its join and filter columns from UsersGymsTable, so
 * renaming user_id or gym_id there changes this query.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

import net.sqlcipher.database.SQLiteQueryBuilder;

public class GymTable extends Table {
    private static final String TABLE_NAME = "gyms";
    public static final Uri gymsUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
    public static final Uri gymsUsersUri = Uri.withAppendedPath(BASE_URI, "gyms_users");

    public static final String[] columns = new String[]{
            "_id", "name", "address", "radius", "latitude", "longitude", "source", "distance_to_user", "distance_to_anchor", "url"
    };

    /**
     * radius, latitude, longitude and both distance columns are REAL; _id is a TEXT key, matching
     * the TEXT gym_id column in users_gyms.
     */
    public static final String[] columnTypes = new String[]{
            Type.TEXT.namePrimaryKey(), Type.TEXT.name(), Type.TEXT.name(), Type.REAL.name(), Type.REAL.name(), Type.REAL.name(), Type.TEXT.name(), Type.REAL.name(), Type.REAL.name(), Type.TEXT.name()
    };

    public static final GymTable instance = new GymTable();

    public GymTable() {
        super(TABLE_NAME);
    }

    public static GymTable getInstance() {
        return instance;
    }

    @Override
    public String transform(String dbName) {
        return createTableSql(dbName, columns, columnTypes);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
    }

    /**
     * A query finding gyms assigned to user using join.
     */
    public SQLiteQueryBuilder buildUserGymsQuery(String userId) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Returns an unexecuted builder, so the caller adds the projection and ordering and runs
        // it. The inner join drops gyms with no users_gyms row, and a linked gym appears once per
        // matching link row.
        qb.setTables(TABLE_NAME
                + " inner join users_gyms on ("
                + qualifyColumn("_id") + "=" + UsersGymsTable.getInstance().qualifyColumn("gym_id")
                + ")"
        );

        qb.appendWhere(UsersGymsTable.getInstance().qualifyColumn("user_id") + "=");
        // appendWhereEscapeString writes userId as a quoted SQL literal, so 42 becomes '42' and a
        // quote inside the id is doubled instead of ending the string.
        qb.appendWhereEscapeString(userId);

        return qb;
    }
}
