/*
 * Declares the users_gyms link table, which pairs users with gyms and adds a usage counter and
 * last-use time; GymTable.buildUserGymsQuery joins on it. No entry in columnTypes is marked as
 * key. getForeignKeys instead supplies a composite key on user_id and gym_id plus cascading links
 * to users and gyms.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class UsersGymsTable extends Table {
    public static final String TABLE_NAME = "users_gyms";
    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] columns = new String[]{"user_id", "gym_id", "usage_counter", "last_usage_timestamp"};

    /**
     * user_id is INTEGER and gym_id is TEXT, matching the key types of users and gyms.
     */
    public static final String[] columnTypes = new String[]{
            Type.INTEGER.name(),
            Type.TEXT.name(),
            Type.INTEGER.name(),
            Type.INTEGER.name()
    };

    public static final UsersGymsTable instance = new UsersGymsTable();

    public UsersGymsTable() {
        super(TABLE_NAME);
    }

    public static UsersGymsTable getInstance() {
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

    @Override
    public String getForeignKeys() {
        StringBuilder foreignKeysBuilder = new StringBuilder();
        // With the pair as the key, one row exists per user and gym, and a duplicate pair is
        // rejected. Deleting the referenced users or gyms row deletes the link.
        foreignKeysBuilder
                .append(primaryKey(new String[]{"user_id", "gym_id"}))
                .append(",")
                .append(foreignKey("user_id", "users"))
                .append("ON DELETE CASCADE")
                .append(",")
                .append(foreignKey("gym_id", "gyms"))
                .append("ON DELETE CASCADE");
        return foreignKeysBuilder.toString();
    }
}
