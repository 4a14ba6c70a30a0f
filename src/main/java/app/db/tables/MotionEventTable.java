/*
 * Declares the motion_event table as nine parallel column names and SQL types, with a shared
 * instance and a content URI; transform feeds both arrays to createTableSql. This class declares
 * no foreign key for user_id.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class MotionEventTable extends Table {
    public static final String TABLE_NAME = "motion_event";
    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] columns = new String[]{
            "_id",
            "accuracy",
            "timestamp",
            "start_reasons",
            "value_1",
            "value_2",
            "value_3",
            "sensor",
            "user_id"
    };

    /**
     * accuracy and the three value columns are REAL, timestamp and user_id are INTEGER, and
     * start_reasons and sensor are TEXT. Keep this order in step with columns.
     */
    public static final String[] columnTypes = new String[]{
            Type.INTEGER.namePrimaryKey(), // _ID - pk
            Type.REAL.name(), // accuracy
            Type.INTEGER.name(), //timestamp
            Type.TEXT.name(), //start reasons
            Type.REAL.name(), //value_1
            Type.REAL.name(), //value_2
            Type.REAL.name(), //value_3
            Type.TEXT.name(), //sensor
            Type.INTEGER.name() //user_id
    };

    public static final MotionEventTable instance = new MotionEventTable();

    public MotionEventTable() {
        super(TABLE_NAME);
    }

    public static MotionEventTable getInstance() {
        return instance;
    }

    @Override
    public String transform(String databaseName) {
        return createTableSql(databaseName, columns, columnTypes);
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
