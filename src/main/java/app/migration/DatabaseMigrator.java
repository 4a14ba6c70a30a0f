package app.migration;

import android.database.Cursor;

import app.cursor.mapper.TableRegistry;
import app.common.CursorUtils;
import app.db.tables.GenericTable;
import app.db.tables.Table;
import app.migration.step.GoogleAccountsStep;
import app.migration.step.MigrationStep;
import app.migration.step.TableCopyStep;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds the ordered migration steps for one version range, plus helpers that rename, check and
 * drop tables.
 */
public class DatabaseMigrator {

    //Map where key is new table name and value is old one
    public HashMap<String, String> renamedTables = new HashMap<>();
    /**
     * This stays null until loadSteps runs. migrateTable and needsMigration iterate it directly.
     */
    public ArrayList<MigrationStep> steps;

    public static DatabaseMigrator instance = new DatabaseMigrator();

    public static DatabaseMigrator getInstance() {
        return instance;
    }

    public final void init() {
    }

    /**
     * Load migration steps based on version from and version to
     *
     * @param from version for which we should load migration steps
     * @param to   version for which we should load migration steps
     */
    public void loadSteps(int from, int to) {
        steps = new ArrayList<>();
        init();
        // Versions run from the one after from up to and including to. For example, from 46 to 47
        // adds only the version-47 step. When from >= to, no version step is added.
        for (int i = from + 1; i <= to; i++) {
            MigrationStep step = createStep(i);
            if (step != null) {
                steps.add(step);
            }
        }
        // The table copy step is always added last, so version steps are asked before it.
        steps.add(new TableCopyStep());
    }

    /**
     * Migrate step which rename existing table to new name
     *
     * @param db    Database to rename table in
     * @param table Table to check for rename
     */
    public void migrateRenamedTable(SQLiteDatabase db, Table table) {
        String oldTableName = renamedTables.get(table.getName());
        // Nothing happens when the table has no entry in the map, or when the old name no longer
        // exists. So calling this again after a rename does nothing.
        if (oldTableName != null && tableExists(db, oldTableName)) {
            renameTable(db, oldTableName, table.getName());
        }
    }

    /**
     * Check if table exists in specified database
     *
     * @param db    Database to check for table in
     * @param table Table to check
     * @return true if table exists. false if missing
     */
    public boolean hasTable(SQLiteDatabase db, Table table) {
        return tableExists(db, table.getName());
    }

    /**
     * Run table migration for table. Steps run in order until one of them returns true.
     *
     * @param db           Database to run migration into
     * @param oldTableName Name of the table we will migrate data in
     * @param newTable     Table we will migrate data from
     */
    public void migrateTable(SQLiteDatabase db, Table newTable, String oldTableName) {
        for (MigrationStep migrationStep : steps) {
            // A step returning true ends the chain for this table. A step returning false lets the
            // next one run too.
            if (migrationStep.migrate(db, newTable, oldTableName)) {
                break;
            }
        }
    }

    /**
     * Create specific migration step for specified version
     *
     * @param version Version for which the step is created
     * @return MigrationStep or null if there is no migration step for specified version.
     */
    public final MigrationStep createStep(int version) {
        switch (version) {
            case 47:
                return new GoogleAccountsStep();
            default:
                // Versions without a dedicated step return null, and loadSteps skips them.
                return null;
        }
    }

    /**
     * Check if table exists
     */
    public boolean tableExists(SQLiteDatabase db, String tableName) {
        // sqlite_master lists tables, indexes, views and triggers alike, so any object with this
        // name counts as existing.
        Cursor cursor = db.query("sqlite_master", null, "name=?", new String[]{tableName}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Return true if any step reports the table as outdated. Steps after the first one
     * that does are not checked.
     */
    public boolean needsMigration(SQLiteDatabase database, Table table) {
        boolean outdated = false;
        for (MigrationStep migrationStep : steps) {
            // The || short-circuits: once a step reports true, isOutdated is not called on the
            // later steps.
            outdated = outdated || migrationStep.isOutdated(database, table);
        }
        return outdated;
    }

    /**
     * Rename table in database
     *
     * @param db           Database to rename table in
     * @param oldTableName Name of the table to rename
     * @param newTableName New name for table we want to rename
     */
    public void renameTable(SQLiteDatabase db, String oldTableName, String newTableName) {
        // Both names are concatenated into the statement unquoted, so they must be plain
        // identifiers.
        db.execSQL("ALTER TABLE " + oldTableName + " RENAME TO " + newTableName);
    }

    /**
     * Looking for any not valid tables in database and drop it.
     *
     * @param db Database where we will look for a invalid tables
     */
    public void dropUnknownTables(SQLiteDatabase db) {
        Cursor cursor = db.query("sqlite_master", null, "type=?", new String[]{"table"}, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                String tableName = CursorUtils.getString(cursor, "name");
                Table table = new GenericTable(tableName);
                // Table equality compares names only, so a GenericTable matches the registered
                // table of the same name.
                if (!TableRegistry.getInstance().getTables().contains(table)) {
                    db.execSQL(table.getDropSql());
                }
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

}
