/*
 * Returns the whole years between a birth date and now, comparing Calendar fields in the default
 * time zone.
 */
package app.common;

import java.util.Calendar;
import java.util.Date;

public class AgeCalculator {

    public static int calculateAge(Date birthDate) {
        Calendar birthDateCalendar = Calendar.getInstance();
        birthDateCalendar.setTime(birthDate);
        Calendar now = Calendar.getInstance();

        int diff = now.get(Calendar.YEAR) - birthDateCalendar.get(Calendar.YEAR);
        // This year's birthday is still ahead, either by month or by day within the same month, so
        // one year is dropped.
        if (now.get(Calendar.MONTH) < birthDateCalendar.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birthDateCalendar.get(Calendar.MONTH) && now.get(Calendar.DATE) < birthDateCalendar.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

}
