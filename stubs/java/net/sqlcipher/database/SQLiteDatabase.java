// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: SQLCipher's native libraries are
// built for Android devices and can't load on this JVM. This stand-in does NOT encrypt: each call is
// handed to Android's own android.database.sqlite.SQLiteDatabase (which Robolectric runs for real),
// the password is accepted and not used, and Android's SQLite errors come back as this package's
// exception types.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.function.Supplier;

public class SQLiteDatabase {

    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Nothing to load: Android's SQLite is already in the runtime.
     */
    public static void loadLibs(Context context) {
    }

    static <T> T run(Supplier<T> call) {
        try {
            return call.get();
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            throw (SQLiteException) new SQLiteConstraintException(e.getMessage()).initCause(e);
        } catch (android.database.sqlite.SQLiteException e) {
            throw (SQLiteException) new SQLiteException(e.getMessage()).initCause(e);
        }
    }

    /**
     * Accepted without effect: this stand-in keeps the file unencrypted.
     */
    public void changePassword(String password) {
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    public void execSQL(String sql) {
        run(() -> { db.execSQL(sql); return null; });
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return run(() -> db.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return run(() -> db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return run(() -> db.insert(table, nullColumnHack, values));
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return run(() -> db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return run(() -> db.update(table, values, whereClause, whereArgs));
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return run(() -> db.delete(table, whereClause, whereArgs));
    }

    public void beginTransaction() {
        run(() -> { db.beginTransaction(); return null; });
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        run(() -> { db.endTransaction(); return null; });
    }
}
