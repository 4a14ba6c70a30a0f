/*
 * Opens and upgrades the SQLCipher-encrypted database through the Android open-helper lifecycle,
 * with a recovery path for when the stored password does not work. When an open fails, the
 * overridden getters call openDatabase, which retries with a fixed fallback key and then re-keys
 * the file to the key from EncryptionKeyProvider. The shared recovering flag marks that retry, so
 * a second failure deletes the file and restarts the app instead of looping. Schema creation and
 * upgrade walk the TableRegistry list in order, and upgrades use DatabaseMigrator to rebuild each
 * table whose structure changed.
 */
package app.cursor.mapper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.db.tables.Table;
import app.migration.DatabaseMigrator;
import app.security.EncryptionKeyProvider;

import com.dalsanor.Application;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class EncryptedDbHelper extends SQLiteOpenHelper {

    /**
     * Set by openDatabase before its retry; if the retried open throws while this is true, the
     * getters clear it, delete the database file and relaunch rather than retrying again.
     */
    public boolean recovering;

    public EncryptedDbHelper(Context context) {
        // Version 50 is compared by the open helper with the version stored in the file; a lower
        // stored version makes onUpgrade run before the first open returns.
        super(context, "vitality_encrypted.db", null, 50);
    }

    /**
     * Opens the database with oldKey through the overridden getter, then calls changePassword so
     * the file is encrypted with newKey from then on. Returns null if the getter gave nothing back
     * or SQLCipher threw.
     */
    public final SQLiteDatabase openDatabase(String oldKey, String newKey, boolean writable) {
        try {
            // Must be set before the getter call below, because the getter's catch block reads it
            // to choose delete-and-relaunch over another retry.
            recovering = true;

            SQLiteDatabase db = writable ? getWritableDatabase(oldKey)
                    : getReadableDatabase(oldKey);
            if (db == null) {
                return null;
            }

            db.changePassword(newKey);
            return db;
        } catch (SQLiteException e) {
            String message = e.getMessage();
        }
        return null;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        try {
            return super.getReadableDatabase(password);
        } catch (Exception e) {
            if (recovering) {
                recovering = false;
                Context context = Application.getAppContext();
                context.deleteDatabase("vitality_encrypted.db");
                relaunchApp(context);
            } else {
                // First failure: retry with a fixed literal key and re-key to the key from
                // EncryptionKeyProvider, read-only to match this getter.
                String oldKey = "dummy_encryption_key_3";
                String key = EncryptionKeyProvider.getInstance().getEncryptionKey(Application.getAppContext());
                return openDatabase(oldKey, key, false);
            }
        }
        return null;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        try {
            return super.getWritableDatabase(password);
        } catch (Exception e) {
            // Same recovery as getReadableDatabase, except the retry asks for a writable database.
            if (recovering) {
                recovering = false;
                Context context = Application.getAppContext();
                context.deleteDatabase("vitality_encrypted.db");
                relaunchApp(context);
            } else {
                String oldKey = "dummy_encryption_key_3";
                String key = EncryptionKeyProvider.getInstance().getEncryptionKey(Application.getAppContext());
                return openDatabase(oldKey, key, true);
            }
        }

        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs, in registry order, the SQL string each table returns from getPrimaryKey(), so that
        // string must be a full create statement.
        for (Table t : TableRegistry.getInstance().getTables()) {
            sqLiteDatabase.execSQL(t.getPrimaryKey());
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Foreign-key enforcement is switched on only for writable connections.
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        try {
            Context context = Application.getAppContext();
            // Removes the separate "vitality.db" file on every upgrade.
            context.deleteDatabase("vitality.db");

            // Gives the migrator the old and new version numbers before any table is touched.
            DatabaseMigrator.getInstance().loadSteps(i, i1);


            // Foreign keys stay off while tables are dropped and renamed below, and are turned
            // back on after the loop.
            sqLiteDatabase.execSQL("PRAGMA foreign_keys=OFF;");
            for (Table table : TableRegistry.getInstance().getTables()) {

                // Rename handling runs first, so the hasTable and needsMigration checks below see
                // the table under its current name.
                DatabaseMigrator.getInstance().migrateRenamedTable(sqLiteDatabase, table);

                //create table if not already created
                if (!DatabaseMigrator.getInstance().hasTable(sqLiteDatabase, table)) {
                    sqLiteDatabase.execSQL(table.getPrimaryKey());
                } else if (DatabaseMigrator.getInstance().needsMigration(sqLiteDatabase, table)) {
                    // For a table named "users", the new copy is built as "users_migration",
                    // filled from "users", then renamed back to "users" after the old one is
                    // dropped.
                    String migrateTableName = table.getName() + "_migration";

                    //create migrate table with new headers
                    sqLiteDatabase.execSQL(table.transform(migrateTableName));

                    //copy data from the old table into the migration table
                    DatabaseMigrator.getInstance().migrateTable(sqLiteDatabase, table, migrateTableName);

                    //drop old table
                    sqLiteDatabase.execSQL(table.getDropSql());

                    //rename migration table name to old table name
                    DatabaseMigrator.getInstance().renameTable(sqLiteDatabase, migrateTableName, table.getName());
                }
            }
            // Runs after every registered table exists, so it must not remove any table the loop
            // just created or renamed.
            DatabaseMigrator.getInstance().dropUnknownTables(sqLiteDatabase);

            sqLiteDatabase.execSQL("PRAGMA foreign_keys=ON;");
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Schedules the app's launch activity to start about 100 ms from now, then finishes the
     * current activity and ends the process. A null context, package manager or launch intent
     * returns without restarting, and any exception is swallowed.
     */
    public final void relaunchApp(Context context) {
        if (context == null) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return;
            }

            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent == null) {
                return;
            }

            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code
            // 223344, so repeated calls leave a single scheduled launch.
            int pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 223344, launchIntent, pendingFlags);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long triggerAtMillis = System.currentTimeMillis() + 100;
            // RTC uses wall-clock time and does not wake a sleeping device, so the launch can be
            // delayed until the device wakes.
            alarmManager.set(AlarmManager.RTC, triggerAtMillis, pendingIntent);

            if (Application.getCurrentActivity() != null) {
                Application.getCurrentActivity().finish();
            }

            // The alarm is already registered with the system, so it still fires after this
            // process ends.
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
        }
    }
}
