/*
 * Base for every table definition: a subclass supplies parallel column-name and column-type arrays
 * and optional foreign-key text, and createTableSql joins them into a CREATE TABLE IF NOT EXISTS
 * statement. Equality and hash code come from the table name alone, so a GenericTable built from a
 * name found in the database matches the registered table of that name in a collection.
 */
package app.db.tables;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.cursor.mapper.Transformer;

public abstract class Table implements Transformer, BaseColumns {

    public static final Uri BASE_URI = new Uri.Builder().authority("com.dalsanor.vitalitytoday").scheme(
            ContentResolver.SCHEME_CONTENT).build();

    /**
     * Public and not final; getName, getDropSql, equals and hashCode all read it, so reassigning
     * it changes the table's identity.
     */
    public String tableName;

    public Table(String tableName) {
        this.tableName = tableName;
    }

    public abstract String[] getColumns();

    public abstract String[] getColumnTypes();

    public String getForeignKeys() {
        return null;
    }

    public String foreignKey(String column, String relatetedTable) {
        return "foreign key (" + column + ") references " + relatetedTable + "(_id)";
    }

    public String qualifyColumn(String name) {
        return getName() + "." + name;
    }

    public String getPrimaryKey() {
        return transform(getName());
    }

    public String getDropSql() {
        return "drop table if exists " + tableName;
    }

    public String getName() {
        return tableName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Table && getName().equals(((Table)o).getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    @Override
    public String toString() {
        return tableName;
    }

    /**
     * Builds text like primary key (a,b); the closing parenthesis is written after the last
     * column, so at least one column is needed.
     */
    public String primaryKey(String... columns) {
        StringBuilder builder = new StringBuilder();
        builder.append("primary key (");
        for (int i = 0; i < columns.length; i++) {
            builder.append(columns[i]);
            builder.append(i < columns.length - 1 ? "," : ")");
        }
        return builder.toString();
    }

    public String createTableSql(String tableName, String[] columns, String[] columnsTypes) {

        // Rejects an empty name, null arrays, zero columns or arrays of different lengths; the
        // message names only the size case.
        if (TextUtils.isEmpty(tableName) || columns == null || columnsTypes == null || columns.length <= 0 || columns.length != columnsTypes.length) {
            throw new IllegalArgumentException("columns and types should have the same size");
        }

        StringBuilder builder = new StringBuilder();

        // get tableName string
        builder.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append('(');

        // append columns
        for (int i = 0; i < columns.length; i++) {
            builder.append(columns[i])
                    .append(' ')
                    .append(columnsTypes[i])
                    .append(i < columns.length - 1 ? ',' : "");
        }

        // get foreign keys
        String foreignKeys = getForeignKeys();
        // Tables that keep the default null, or return empty text, get no trailing comma or
        // constraint.
        if (foreignKeys != null && foreignKeys.length() > 0) {
            builder.append(',').append(getForeignKeys());
        }

        // close brackets
        builder.append(");");
        return builder.toString();
    }

}
