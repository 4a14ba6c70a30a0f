/*
 * Copies rows between the table named by a Table definition and a second named table, converting
 * each value to the type the definition declares, and judges whether a table's live schema still
 * matches its definition. migrate reads every row of table.getName() and inserts it into
 * oldTableName; readColumnValue pulls each value by its stored SQLite type and putColumnValue
 * stores it under the declared type. isOutdated compares column count, names and, from the first
 * row, stored types.
 */
package app.migration.step;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.tables.Table;
import app.common.CursorUtils;

import com.dalsanor.db.Type;

import net.sqlcipher.database.SQLiteDatabase;

public class TableCopyStep implements MigrationStep {

    @Override
    public boolean migrate(SQLiteDatabase db, Table table, String oldTableName) {
        Cursor sourceCursor = db.query(table.getName(), null, null, null, null, null, null);
        Cursor oldCursor = db.query(oldTableName, null, null, null, null, null, null);
        try {
            while (sourceCursor != null && sourceCursor.moveToNext()) {
                ContentValues values = new ContentValues();
                for (String column : table.getColumns()) {
                    int index = sourceCursor.getColumnIndex(column);
                    // Columns the definition lists but the source lacks are skipped, so the insert
                    // leaves them to the target column's default.
                    if (index >= 0) {
                        int type = sourceCursor.getType(index);
                        // Finds the declared type by the column's position in getColumns(), since
                        // TYPES is matched to COLUMNS by index.
                        int targetFieldType = Type.normalizedValueOf(table.getColumnTypes()[java.util.Arrays.asList(table.getColumns()).indexOf(column)]).getFieldType();
                        putColumnValue(values, sourceCursor, index, column, type, targetFieldType);
                    }
                }
                db.insert(oldTableName, null, values); // inserting converted values into old table
            }
        } finally {
            CursorUtils.closeQuietly(sourceCursor);
            CursorUtils.closeQuietly(oldCursor);
        }
        // Returning false lets any later step in the migrator's list run too.
        return false;
    }

    @Override
    public boolean isOutdated(SQLiteDatabase db, Table table) {
        boolean noMatch = false;
        Cursor c = db.query(table.getName(), null, null, null, null, null, null);
        try {
            // A different column count marks the table outdated at once, for example six declared
            // columns against seven in the database.
            if (c.getColumnCount() == table.getColumns().length) {
                for (int i = 0; i < table.getColumns().length; i += 1) {
                    int index = c.getColumnIndex(table.getColumns()[i]);
                    if (index < 0) {
                        noMatch = true;
                    } else {
                        // Only the first row's stored types are checked; an empty table is judged
                        // on column count and names alone.
                        if (c.moveToFirst()) {
                            Type type = Type.normalizedValueOf(table.getColumnTypes()[i]);
                            if (!type.compatibleWithSqlLiteType(c.getType(index))) {
                                noMatch = true;
                            }
                        }
                    }
                }
            } else {
                noMatch = true;
            }
        } finally {
            CursorUtils.closeQuietly(c);
        }
        return noMatch;
    }

    /**
     * Puts the source value under column using the target field type. If the value has another
     * Java type, the cast throws before put, and the value is put as text instead, which the
     * column's type affinity converts where it can (text "7" into an integer column gives 7).
     */
    public final void putColumnValue(ContentValues values, Cursor cursor, int index, String column, int type, int targetFieldType) {
        Object value = readColumnValue(cursor, index, type);
        String columnInfo = column + " - " + value + ";source_type = " + type + ";target_type = " + targetFieldType;
        try {
            switch (targetFieldType) {
                case Cursor.FIELD_TYPE_INTEGER:
                    // A Long passes straight through; a Double or String read from the source
                    // makes this cast throw.
                    values.put(column, (Long) value);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(column, (Double) value);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    values.put(column, value != null ? String.valueOf(value) : null);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(column, (byte[]) value);
                    break;
                default:
                    values.put(column, (String) null);
            }
        } catch (ClassCastException exception) {
            columnInfo = column + " - " + exception.getMessage();
            values.put(column, String.valueOf(value));
        }
    }

    /**
     * A NULL value, or any type not listed, gives null, which putColumnValue stores as null for
     * every target type without throwing.
     */
    public final Object readColumnValue(Cursor cursor, int columnIndex, int type) {
        switch (type) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(columnIndex);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(columnIndex);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(columnIndex);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(columnIndex);
        }
        return null;
    }

}
