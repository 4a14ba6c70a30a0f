/*
 * Declares the sleep_well_cycle table: thirteen parallel column names and SQL types, a shared
 * instance, a content URI, and a foreign-key clause tying user_id to users. transform sends the
 * arrays to createTableSql. getForeignKeys supplies the extra constraint text, built from the
 * inherited foreignKey helper plus a cascade rule.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class IxdaTixCycleTable extends Table {
    public static final String TABLE_NAME = "sleep_well_cycle";

    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
    public static final Uri CONTENT_URI = contentUri;

    public static final String[] columns = new String[] {
            "_id",
            "accumulated_points",
            "target",
            "start_date",
            "end_date",
            "status",
            "successful_day_count",
            "total_day_count",
            "current_day_number",
            "previous_program_years",
            "overpast",
            "user_id",
            "passed_nights_count"
    };

    /**
     * status is INTEGER here, while the attempt and daily-progress tables store status as TEXT.
     * previous_program_years and overpast are the BOOLEAN columns.
     */
    public static final String[] columnTypes = new String[] {
            Type.INTEGER.namePrimaryKey(), //_id
            Type.INTEGER.name(), // accumulated_points
            Type.INTEGER.name(), //target
            Type.INTEGER.name(), //start_date
            Type.INTEGER.name(), //end_date
            Type.INTEGER.name(), //status
            Type.INTEGER.name(),//successful_day_count
            Type.INTEGER.name(), //total_day_count
            Type.INTEGER.name(),//current_day_number
            Type.BOOLEAN.name(),//previous_program_years
            Type.BOOLEAN.name(), //overpast
            Type.INTEGER.name(),//user_id
            Type.INTEGER.name()//passed_nights_count
    };

    public static final IxdaTixCycleTable instance = new IxdaTixCycleTable();

    public IxdaTixCycleTable() {
        super(TABLE_NAME);
    }

    public static IxdaTixCycleTable getInstance() {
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
        // Because of ON DELETE CASCADE, deleting a users row also deletes the cycle rows whose
        // user_id references it.
        StringBuilder foreignKeysBuilder = new StringBuilder();
        foreignKeysBuilder
                .append(foreignKey("user_id", "users"))
                .append("ON DELETE CASCADE");
        return foreignKeysBuilder.toString();
    }
}
