/*
 * Declares the pending_results table: eight parallel column names and SQL types, a shared
 * instance, a content URI, and a foreign key from user_id to users that cascades on delete. Each
 * row keeps json_object text with its type, state, creation time, priority and canceled flag.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class PendingResultTable extends Table {
    public static final String TABLE_NAME = "pending_results";

    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] columns = new String[] {
            "_id",
            "json_object",
            "pending_result_type",
            "user_id",
            "state",
            "create_time",
            "priority",
            "canceled"
    };

    /**
     * create_time and priority are INTEGER, so ordering by them is numeric, and canceled is the
     * BOOLEAN flag. The order must match columns.
     */
    public static final String[] columnTypes = new String[] {
            Type.INTEGER.namePrimaryKey(), //_id
            Type.TEXT.name(), //json_object
            Type.TEXT.name(), //pending_result_type
            Type.INTEGER.name(),//user_id
            Type.TEXT.name(), //state
            Type.INTEGER.name(), //create_time
            Type.INTEGER.name(),//priority
            Type.BOOLEAN.name()//canceled
    };

    public static final PendingResultTable ourInstance = new PendingResultTable();

    public PendingResultTable() {
        super(TABLE_NAME);
    }

    public static PendingResultTable getInstance() {
        return ourInstance;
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

    @Override
    public String getForeignKeys() {
        // Deleting a users row also deletes that user's pending_results rows through the cascade.
        StringBuilder foreignKeysBuilder = new StringBuilder();
        foreignKeysBuilder
                .append(foreignKey("user_id", "users"))
                .append("ON DELETE CASCADE");
        return foreignKeysBuilder.toString();
    }
}
