/*
 * Flags google_accounts as outdated by name match alone, whatever its contents, and copies nothing
 * itself, returning false so later steps still run.
 */
package app.migration.step;

import app.db.tables.GoogleAccountsTable;
import app.db.tables.Table;

import net.sqlcipher.database.SQLiteDatabase;

public class GoogleAccountsStep implements MigrationStep {

    @Override
    public boolean migrate(SQLiteDatabase db, Table table, String oldTableName) {
        return false;
    }

    @Override
    public boolean isOutdated(SQLiteDatabase db, Table table) {
        return table.equals(GoogleAccountsTable.getInstance());
    }

}
