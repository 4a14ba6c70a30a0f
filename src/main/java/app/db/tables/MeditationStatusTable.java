/*
 * Declares the meditation_status table: eight INTEGER-typed columns with _id as the key, a shared
 * instance, and a content URI. It also adds a foreign key from user_id to users with cascading
 * delete. transform passes the column and type arrays together into createTableSql.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class MeditationStatusTable extends Table {
    public static final String TABLE_NAME = "meditation_status";

    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    /**
     * Each name lines up with the type at the same index in columnTypes, so both arrays change
     * together.
     */
    public static final String[] columns = new String[]{
        "_id",
        "user_id",
        "start_date",
        "end_date",
        "minutes_total",
        "points_earned",
        "points_available",
        "points_daily_target"
    };

    public static final String[] columnTypes = new String[]{
        Type.INTEGER.namePrimaryKey(),   // '_id' - table rows id(pk)
        Type.INTEGER.name(),             // 'user_id'
        Type.INTEGER.name(),             // 'start_date'
        Type.INTEGER.name(),             // 'end_date'
        Type.INTEGER.name(),             // 'minutes_total'
        Type.INTEGER.name(),             // 'points_earned'
        Type.INTEGER.name(),             // 'points_available'
        Type.INTEGER.name()              // 'points_daily_target'
    };

    /**
     * Built when the class loads; getInstance returns this object even though the public
     * constructor allows others.
     */
    public static final MeditationStatusTable instance = new MeditationStatusTable();
    public MeditationStatusTable() { super(TABLE_NAME); }
    public static MeditationStatusTable getInstance() { return instance; }

    @Override
    public String transform(String dbName) {
        return createTableSql(dbName, columns, columnTypes);
    }

    @Override
    public String[] getColumns() { return columns; }

    @Override
    public String[] getColumnTypes() { return columnTypes; }

    @Override
    public String getForeignKeys() {
        // Removing a users row removes the meditation_status rows that point at it through
        // user_id.
        StringBuilder foreignKeysBuilder = new StringBuilder();
        foreignKeysBuilder
                .append(foreignKey("user_id", "users"))
                .append("ON DELETE CASCADE");
        return foreignKeysBuilder.toString();
    }


}
