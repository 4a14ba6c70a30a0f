package app.util;

/**
 * Null-safe text tests.
 */
public class TextChecks {

    /**
     * True when the text holds at least one non-whitespace character.
     */
    public static boolean hasText(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
