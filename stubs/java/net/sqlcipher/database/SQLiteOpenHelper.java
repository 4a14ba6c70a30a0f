// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper. This stand-in does NOT encrypt:
// it hands opening, creating and upgrading to Android's own android.database.sqlite.SQLiteOpenHelper
// and accepts any password.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    /**
     * This stub takes Android's cursor factory type, while SQLCipher's constructor takes its own
     * net.sqlcipher.database.SQLiteDatabase.CursorFactory.
     */
    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                            int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (database == null || database.db != db) {
            database = new SQLiteDatabase(db);
        }
        return database;
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return wrap(SQLiteDatabase.run(helper::getReadableDatabase));
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return wrap(SQLiteDatabase.run(helper::getWritableDatabase));
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
