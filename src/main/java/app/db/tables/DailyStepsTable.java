/*
 * Describes the daily_steps table as two parallel arrays, column names and their SQL type names,
 * and exposes it through a shared instance and a content URI built under BASE_URI. transform hands
 * both arrays and the database name to the inherited createTableSql. getColumns and getColumnTypes
 * return those same array objects, so callers and the schema builder read one definition.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class DailyStepsTable extends Table {
    private static final String TABLE_NAME = "daily_steps";
    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
    /**
     * Same Uri object as contentUri under an upper-case name, so either reference can be used.
     */
    public static final Uri CONTENT_URI = contentUri;

    /**
     * Index i here names the column whose type sits at index i of columnTypes, with 22 entries in
     * each. Adding, removing or reordering an entry needs the same change there, or names and
     * types shift out of step.
     */
    public static final String[] columns = new String[]{
            "_id",
            "google_account_id",
            "start_time",
            "end_time",
            "active_duration",
            "duration",
            "description",
            "notes",
            "manufacturer",
            "model",
            "reading_type",
            "data_category",
            "integrity",
            "total_steps",
            "stream_id",
            "stream_name",
            "app_package_name",
            "synchronized",
            "generic_value",
            "column_health_data_type",
            "partner_system_source",
            "activity_type"
    };

    /**
     * The key is TEXT, so _id values are strings; synchronized is the only BOOLEAN column.
     */
    public static final String[] columnTypes = new String[]{
            Type.TEXT.namePrimaryKey(),  // Table row ID - pk.
            Type.TEXT.name(), // google_account_id
            Type.INTEGER.name(), // start_time
            Type.INTEGER.name(), // end_time
            Type.INTEGER.name(),  // active_duration
            Type.INTEGER.name(), // duration
            Type.TEXT.name(), // description
            Type.TEXT.name(), // notes
            Type.TEXT.name(), // manufacturer
            Type.TEXT.name(), // model
            Type.TEXT.name(), // reading_type
            Type.TEXT.name(), // data_category
            Type.TEXT.name(), // integrity
            Type.INTEGER.name(), // total_steps
            Type.TEXT.name(), // stream_id
            Type.TEXT.name(), // stream_name
            Type.TEXT.name(),  // app_package_name
            Type.BOOLEAN.name(),  // synchronized
            Type.TEXT.name(),  // generic_value
            Type.TEXT.name(),  // column_health_data_type
            Type.TEXT.name(), // partner_system_source
            Type.TEXT.name() // activity_type
    };

    /**
     * Created eagerly when the class loads. The constructor stays public, so new DailyStepsTable()
     * yields a separate object, while getInstance always returns this one.
     */
    public static final DailyStepsTable instance = new DailyStepsTable();

    public DailyStepsTable() {
        super(TABLE_NAME);
    }

    public static DailyStepsTable getInstance() {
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
