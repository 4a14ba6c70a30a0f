// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteQueryBuilder. This stand-in does not
// encrypt: it builds and runs the query with Android's own android.database.sqlite.SQLiteQueryBuilder.
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public void appendWhere(CharSequence inWhere) {
        builder.appendWhere(inWhere);
    }

    public void appendWhereEscapeString(String inWhere) {
        builder.appendWhereEscapeString(inWhere);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return SQLiteDatabase.run(() -> builder.query(db.db, projectionIn, selection, selectionArgs, groupBy, having,
                sortOrder));
    }
}
