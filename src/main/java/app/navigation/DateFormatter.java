/*
 * Most methods pass a skeleton to formatPattern, which asks Android for the locale's best pattern
 * and formats the date with it. format and formatDateTime use java.text style instances instead,
 * and formatIso8601 uses a fixed pattern in Locale.US. Each method checks the date before it
 * builds anything, and each call creates its own formatter rather than sharing one.
 */
package app.navigation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates for display in the current language (LocaleManager), each method with its own
 * pattern skeleton; a null date gives "".
 */
public class DateFormatter {

    /**
     * A skeleton names only the fields, not their order or separators. getBestDateTimePattern
     * chooses both for the locale; for example, "yMd" becomes "M/d/y" in US English.
     */
    public static String formatPattern(Date date, String skeleton) {
        if (date == null) {
            return "";
        }
        // The locale is read on every call, so a change of LocaleManager's current language
        // applies to the next date formatted.
        Locale locale = LocaleManager.getInstance().getCurrentLocale();
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton);
        // A new SimpleDateFormat is made per call because instances are not thread-safe and the
        // pattern differs by locale.
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /**
     * e.g. "Jan 31, 2024"
     */
    public static String format(Date date) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleManager.getInstance().getCurrentLocale()).format(date);
    }

    /**
     * e.g. "Jan 31, 2024, 10:00 AM"
     */
    public static String formatDateTime(Date date) {
        return date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, LocaleManager.getInstance().getCurrentLocale()).format(date);
    }

    /**
     * e.g. "2024-01-31T10:00:00.000+01:00", independent of the language.
     */
    public static String formatIso8601(Date date) {
        // XXX writes the offset as +01:00, or as Z for UTC. Locale.US keeps the digits ASCII
        // whatever the app language.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(date);
    }

    /**
     * e.g. "1/31/2024"
     */
    public static String formatNumericDate(Date date) {
        return formatPattern(date, "yMd");
    }

    /**
     * e.g. "January 31"
     */
    public static String formatMonthDay(Date date) {
        return formatPattern(date, "MMMMd");
    }

    /**
     * e.g. "January 31, 2024"
     */
    public static String formatMonthDayYear(Date date) {
        return formatPattern(date, "yMMMMd");
    }

    /**
     * e.g. "Jan 31"
     */
    public static String formatShortMonthDay(Date date) {
        return formatPattern(date, "MMMd");
    }

    /**
     * e.g. "Jan 31, 2024"
     */
    public static String formatShortMonthDayYear(Date date) {
        return formatPattern(date, "yMMMd");
    }

    /**
     * e.g. "Wed, Jan 31"
     */
    public static String formatShortWeekdayMonthDay(Date date) {
        return formatPattern(date, "EEEMMMd");
    }

    /**
     * e.g. "Wednesday, January 31"
     */
    public static String formatWeekdayMonthDay(Date date) {
        return formatPattern(date, "EEEEMMMMd");
    }

    /**
     * e.g. "Wednesday, 1/31/2024"
     */
    public static String formatWeekdayDate(Date date) {
        return formatPattern(date, "EEEEyMd");
    }

    /**
     * e.g. "Wednesday, January 31, 2024"
     */
    public static String formatWeekdayFullDate(Date date) {
        return formatPattern(date, "EEEEyMMMMd");
    }
}
