/*
 * Mutable latitude and longitude pair stored as doubles, exposed both as public fields and through
 * getters and setters; the no-argument constructor leaves both at 0.0.
 */
package app.tracking.model;

public class GeoPoint {

    public double latitude;
    public double longitude;

    public GeoPoint() {}

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
