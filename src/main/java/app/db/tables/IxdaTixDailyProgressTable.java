/*
 * Declares the sleep_well_daily_progress table as five parallel column names and SQL types, with a
 * shared instance and a content URI. transform hands both arrays to createTableSql.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class IxdaTixDailyProgressTable extends Table {
    public static final String TABLE_NAME = "sleep_well_daily_progress";

    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
    public static final Uri CONTENT_URI = contentUri;

    /**
     * The order must match columnTypes entry for entry; day_number, attempt_date and cycle_id also
     * appear in the attempt table.
     */
    public static final String[] columns = new String[] {
            "_id",
            "day_number",
            "attempt_date",
            "status",
            "cycle_id"
    };

    /**
     * _id is a TEXT primary key here, while the attempt and cycle tables use INTEGER keys, so ids
     * for this table are strings.
     */
    public static final String[] columnTypes = new String[] {
            Type.TEXT.namePrimaryKey(), //_id
            Type.INTEGER.name(), // day_number
            Type.INTEGER.name(), //attempt_date
            Type.TEXT.name(), //status
            Type.INTEGER.name()//cycle_id
    };

    public static final IxdaTixDailyProgressTable instance = new IxdaTixDailyProgressTable();

    public IxdaTixDailyProgressTable() {
        super(TABLE_NAME);
    }

    public static IxdaTixDailyProgressTable getInstance() {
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
