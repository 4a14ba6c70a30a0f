package app.util;

/**
 * Null-safe string tests that need no Android classes.
 */
public class StringChecks {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
