/*
 * Declares the user_settings table with four parallel column names and SQL types, exposed through
 * a shared instance and a content URI. transform passes both arrays to createTableSql.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class UserSettingsTable extends Table {
    public static final String TABLE_NAME = "user_settings";
    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] columns = new String[]{"_id", "username", "login_type", "user_id"};

    /**
     * Types follow columns by position: the INTEGER key, username and login_type as TEXT, then
     * INTEGER user_id, which has no foreign key declared here.
     */
    public static final String[] columnTypes = new String[]{
            Type.INTEGER.namePrimaryKey(),
            Type.TEXT.name(),
            Type.TEXT.name(),
            Type.INTEGER.name()
    };

    public static final UserSettingsTable instance = new UserSettingsTable();

    public UserSettingsTable() {
        super(TABLE_NAME);
    }

    public static UserSettingsTable getInstance() {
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
