// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteConstraintException. This stand-in does not
// encrypt.
package net.sqlcipher.database;

public class SQLiteConstraintException extends SQLiteException {

    public SQLiteConstraintException(String message) {
        super(message);
    }
}
