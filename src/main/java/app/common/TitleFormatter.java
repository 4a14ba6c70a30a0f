package app.common;

import java.util.Locale;

/**
 * Formats screen and menu titles: upper-cased where the resources ask for capitalized titles,
 * otherwise as written.
 */
public final class TitleFormatter {

    private TitleFormatter() {
    }

    /**
     * The title upper-cased in the current locale; null stays null.
     */
    public static String capitalize(String title) {
        return title == null ? null : title.toUpperCase(Locale.getDefault());
    }

    public static String formatCapitalized(String text) {
        return capitalize(text);
    }

    /**
     * The title as written in the resources, without surrounding whitespace.
     */
    public static String formatDefault(String text) {
        return text == null ? null : text.trim();
    }
}
