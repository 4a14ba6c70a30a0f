package com.dalsanor.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date format that may be shared between threads: formatting is synchronized.
 */
public class FastDateFormat {

    public final SimpleDateFormat format;

    public FastDateFormat(String pattern, Locale locale) {
        this.format = new SimpleDateFormat(pattern, locale);
    }

    public static FastDateFormat getInstance(String pattern, Locale locale) {
        return new FastDateFormat(pattern, locale);
    }

    public synchronized String format(Date date) {
        return format.format(date);
    }
}
