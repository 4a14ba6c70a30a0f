// Stand-in for Google Fit's com.google.android.gms.fitness.data.Device: the device that recorded a
// data source.
package com.google.android.gms.fitness.data;

public final class Device {
    private final String manufacturer;
    private final String model;
    private final String uid;

    public Device(String manufacturer, String model, String uid, int type) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.uid = uid;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getUid() {
        return uid;
    }
}
