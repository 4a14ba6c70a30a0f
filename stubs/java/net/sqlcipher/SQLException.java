// Stand-in for SQLCipher's net.sqlcipher.SQLException (its native libraries can't load on this JVM).
// This stand-in does not encrypt: the database calls go to Android's own android.database.sqlite.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException(String message) {
        super(message);
    }
}
