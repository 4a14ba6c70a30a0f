package app.core.onboarding.format;

import app.navigation.DateFormatter;

import java.util.Date;

/**
 * Formats the day a weekly target starts, e.g. "Monday, January 5"; a null date gives "".
 */
public final class StartDateFormatter {

    private StartDateFormatter() {
    }

    public static String formatDate(Date startDate) {
        return DateFormatter.formatWeekdayMonthDay(startDate);
    }
}
