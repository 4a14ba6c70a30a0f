/*
 * Declares the schema of the sleep_well_attempt table as parallel column-name and type arrays. It
 * is served through a shared instance and a content URI under BASE_URI, and transform passes both
 * arrays to the inherited createTableSql.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class IxdaTixAttemptTable extends Table {
    public static final String TABLE_NAME = "sleep_well_attempt";

    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
    public static final Uri CONTENT_URI = contentUri;

    /**
     * Entry i pairs with entry i of columnTypes, with eight entries in each; keep both in the same
     * order.
     */
    public static final String[] columns = new String[] {
            "_id",
            "steps_taken",
            "attempt_date",
            "start_time",
            "end_time",
            "status",
            "day_number",
            "cycle_id"
    };

    /**
     * Dates and times are INTEGER and status is TEXT. cycle_id is a plain INTEGER column, with no
     * foreign key declared in this class.
     */
    public static final String[] columnTypes = new String[] {
            Type.INTEGER.namePrimaryKey(), //_id
            Type.INTEGER.name(), // steps_taken
            Type.INTEGER.name(), //attempt_date
            Type.INTEGER.name(), //start_time
            Type.INTEGER.name(), //end_time
            Type.TEXT.name(), //status
            Type.INTEGER.name(),//day_number
            Type.INTEGER.name() //cycle_id
    };

    public static final IxdaTixAttemptTable instance = new IxdaTixAttemptTable();

    public IxdaTixAttemptTable() {
        super(TABLE_NAME);
    }

    public static IxdaTixAttemptTable getInstance() {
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
