/*
 * Names a table without a schema: its column arrays are empty, so transform always throws, and it
 * serves for name-based equality and drop statements.
 */
package app.db.tables;

public class GenericTable extends Table {

    public GenericTable(String tableName) {
        super(tableName);
    }

    @Override
    public String transform(String dbName) {
        return createTableSql(dbName, getColumns(), getColumnTypes());
    }

    @Override
    public String[] getColumns() {
        return new String[0];
    }

    @Override
    public String[] getColumnTypes() {
        return new String[0];
    }

}
