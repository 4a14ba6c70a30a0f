package app.common.time;

import java.util.Calendar;

/**
 * The clock dates sent to the server are taken from.
 */
public final class ServerClock {

    private ServerClock() {
    }

    /**
     * A calendar set to the current moment in the default time zone.
     */
    public static Calendar now() {
        return Calendar.getInstance();
    }
}
