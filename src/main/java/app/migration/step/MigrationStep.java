package app.migration.step;

import app.db.tables.Table;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * One migration action applied per table. The migrator asks each step in order, and a true from
 * migrate ends the chain for that table.
 */
public interface MigrationStep {

    /**
     * If table has migration needs it will run migration for a table
     *
     * @param db           Database where migration will run
     * @param table        Table we will migrate data from
     * @param oldTableName Name of the table we will migrate data in
     * @return true if no further steps should run, otherwise false
     */
    boolean migrate(SQLiteDatabase db, Table table, String oldTableName);

    /**
     * Check if table is outdated and needs to be migrated
     *
     * @param db    Database to run migration in
     * @param table Table we want to migrate
     * @return true if table is outdated and has migration needs otherwise false
     */
    boolean isOutdated(SQLiteDatabase db, Table table);

}
