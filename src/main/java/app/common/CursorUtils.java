/*
 * Reads typed values from the cursor's current row by column name. When the column is absent or
 * the cursor is closed, each getter returns a fixed fallback instead of failing.
 */
package app.common;

import android.database.Cursor;

public class CursorUtils {

    /**
     * Fallbacks are false for booleans, -1 for numbers and null for strings, so a stored -1 reads
     * the same as a missing column.
     */
    public static boolean getBoolean(Cursor c, String columnName) {
        int idx = c.getColumnIndex(columnName);
        if (idx == -1 || c.isClosed()) {
            return false;
        } else {
            // Any integer above zero counts as true; 0 and negative values read as false.
            return c.getInt(idx) > 0;
        }
    }

    public static double getDouble(Cursor c, String columnName) {
        int idx = c.getColumnIndex(columnName);
        if (idx == -1 || c.isClosed()) {
            return -1.0;
        } else {
            return c.getDouble(idx);
        }
    }

    public static Float getFloat(Cursor c, String columnName) {
        int idx = c.getColumnIndex(columnName);
        if (idx == -1 || c.isClosed()) {
            // The primitive result is autoboxed, so this Float is never null, even for the -1f
            // fallback.
            return -1f;
        } else {
            return c.getFloat(idx);
        }
    }

    public static int getInt(Cursor c, String columnName) {
        int idx = c.getColumnIndex(columnName);
        if (idx == -1 || c.isClosed()) {
            return -1;
        } else {
            return c.getInt(idx);
        }
    }

    public static long getLong(Cursor c, String columnName) {
        int idx = c.getColumnIndex(columnName);
        if (idx == -1 || c.isClosed()) {
            return -1;
        } else {
            return c.getLong(idx);
        }
    }

    public static String getString(Cursor c, String columnName) {
        int idx = c.getColumnIndex(columnName);
        if (idx == -1 || c.isClosed()) {
            return null;
        } else {
            return c.getString(idx);
        }
    }

    /**
     * Accepts null and swallows any exception thrown by close().
     */
    public static void closeQuietly(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored){

            }
        }
    }
}
