/*
 * Serializable gym record with public fields and matching accessors; as a Comparable it orders
 * gyms by distance, so sorting a list of them puts the nearest first once each distance has been
 * set.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;

/**
 * One gym near the user. distance is not sent by the server: GymsRequest works it out from the user's location.
 */
public class GymDto implements Serializable, Comparable<GymDto> {

    public String id;
    public String name;
    public String address;
    public double latitude;
    public double longitude;
    /**
     * Radius is a boxed Float so an absent value stays null, while setRadius takes a primitive and
     * boxes it; getRadius can therefore return null, and unboxing that would throw.
     */
    public Float radius;
    public String source;
    public String url;
    /**
     * Defaults to 0 until set, so a gym whose distance was never worked out sorts before all
     * others.
     */
    public double distance;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Float getRadius() {
        return radius;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public double getDistance() {
        return distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Nearest first.
     */
    @Override
    public int compareTo(GymDto another) {
        // Double.compare gives a total order: distances 1.2 and 3.5 give a negative result, equal
        // distances give 0, and NaN sorts after every number.
        return Double.compare(distance, another.getDistance());
    }
}
