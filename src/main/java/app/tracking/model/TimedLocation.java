/*
 * GeoPoint extended with an accuracy, a timestamp and a dummy flag. The time is treated as
 * milliseconds since the epoch: toString formats it through java.util.Date, and ValidationResult
 * subtracts the first and last times to get a duration.
 */
package app.tracking.model;

import java.util.Date;

public class TimedLocation extends GeoPoint {

    public float accuracy;
    public long time;
    public boolean isDummy;

    /**
     * Leaves every field at zero or false.
     */
    public TimedLocation() { }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getTime() {
        return time;
    }

    public boolean isDummy() {
        return isDummy;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Location[");
        sb.append(latitude);
        sb.append(',');
        sb.append(longitude);
        sb.append(" acc=");
        sb.append(accuracy);
        sb.append(" time=");
        // Date.toString renders the time in the device's default time zone, so the same value can
        // print differently on different devices.
        sb.append(new Date(time));
        sb.append(" dummy=");
        sb.append(isDummy);
        sb.append(']');

        return sb.toString();
    }

    public TimedLocation(double latitude, double longitude, float accuracy, long time, boolean isDummy) {
        super(latitude, longitude);
        this.accuracy = accuracy;
        this.time = time;
        this.isDummy = isDummy;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }
}
