/*
 * Declares the users table that the cascading foreign keys of several tables here point at. It has
 * three parallel column names and SQL types, a shared instance and a content URI, and transform
 * passes both arrays to createTableSql.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class UserTable extends Table {
    public static final String TABLE_NAME = "users";

    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
    public static final Uri CONTENT_URI = contentUri;

    public static final String[] columns = new String[]{
            "_id",
            "current_user",
            "health_results"
    };

    /**
     * An INTEGER _id key, then BOOLEAN current_user and TEXT health_results. Deleting a row here
     * cascades to the tables here whose getForeignKeys links user_id to users.
     */
    public static final String[] columnTypes = new String[]{
            Type.INTEGER.namePrimaryKey(), //_id
            Type.BOOLEAN.name(),
            Type.TEXT.name()
    };

    public static final UserTable instance = new UserTable();

    public UserTable() {
        super(TABLE_NAME);
    }

    public static UserTable getInstance() {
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
}
