/*
 * Maps column type names from table definitions to Cursor field-type codes, so a definition string
 * can be parsed into a type and checked against what a cursor reports.
 */
package com.dalsanor.db;

import android.database.Cursor;

public enum Type {
    INTEGER(Cursor.FIELD_TYPE_INTEGER),
    TEXT(Cursor.FIELD_TYPE_STRING),
    BOOLEAN(Cursor.FIELD_TYPE_INTEGER),
    REAL(Cursor.FIELD_TYPE_FLOAT),
    BLOB(Cursor.FIELD_TYPE_BLOB);

    public final int mFieldType;

    private Type(int fieldType) {
        mFieldType = fieldType;
    }

    public static Type normalizedValueOf(String definition) {
        final String typeDef = definition.trim();
        // Only the first word counts, so " INTEGER PRIMARY KEY" becomes INTEGER. An empty,
        // lowercase or unknown name makes valueOf throw IllegalArgumentException.
        final String normalizedDef = typeDef.split(" ")[0];

        return Type.valueOf(normalizedDef);
    }

    public boolean compatibleWithSqlLiteType(int sqlLiteType) {
        // NULL cells match every type, and BOOLEAN accepts integer cells.
        return sqlLiteType == mFieldType || sqlLiteType == Cursor.FIELD_TYPE_NULL;
    }

    public int getFieldType() {
        return mFieldType;
    }
    public String namePrimaryKey() {
        return name() + " PRIMARY KEY";
    }
}
