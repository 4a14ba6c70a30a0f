/*
 * Parses server timestamps into Date. It first tries a pattern with a literal T before the zone,
 * then falls back to rewriting the zone into GMT form.
 */
package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateParser {

    public static Date parseIsoDate(String dateToParse) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'T'Z");
        try {
            return format.parse(dateToParse);
        } catch (ParseException e) {
            return parseIsoDateWithOffset(dateToParse);
        }
    }

    public static Date parseIsoDateWithOffset(String dateToParse) throws ParseException {
        // The pattern with fractional seconds is chosen only when the text contains a dot.
        SimpleDateFormat df = new SimpleDateFormat(dateToParse.indexOf('.') >= 0 ? "yyyy-MM-dd'T'HH:mm:ss.Sz" : "yyyy-MM-dd'T'HH:mm:ssz");
        if (dateToParse.endsWith("Z")) {
            // A trailing Z becomes GMT-00:00. Otherwise GMT is inserted before the last six
            // characters, so "...ss+02:00" parses as "...ssGMT+02:00".
            dateToParse = dateToParse.substring(0, dateToParse.length() - 1) + "GMT-00:00";
        } else {
            dateToParse = dateToParse.substring(0, dateToParse.length() - 6) + "GMT" + dateToParse.substring(dateToParse.length() - 6, dateToParse.length());
        }

        return df.parse(dateToParse);
    }

}
