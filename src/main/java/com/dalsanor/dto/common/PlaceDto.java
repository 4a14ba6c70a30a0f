/*
 * Serializable holder of a place's name and split address, two address lines, city, state and zip,
 * with plain getters and setters; nothing here validates or formats the values, so each field
 * stays null until a caller sets it.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;

/**
 * Address details of a Google place, used to fill in a new gym request.
 */
public class PlaceDto implements Serializable {

    public String name;
    public String address1;
    public String address2;
    public String city;
    public String state;
    /**
     * The zip is kept as text, so leading zeros such as in 02139 survive.
     */
    public String zip;

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
