// Stand-in for the Samsung Health SDK's com.samsung.android.sdk.healthdata.HealthDevice, under the
// shrunk member names SHealthProvider calls: a() custom name, b() manufacturer, c() model, d() uuid.
package com.samsung.android.sdk.healthdata;

public class HealthDevice {
    private final String customName;
    private final String manufacturer;
    private final String model;
    private final String uuid;

    public HealthDevice(String customName, String manufacturer, String model, String uuid) {
        this.customName = customName;
        this.manufacturer = manufacturer;
        this.model = model;
        this.uuid = uuid;
    }

    public String a() {
        return customName;
    }

    public String b() {
        return manufacturer;
    }

    public String c() {
        return model;
    }

    public String d() {
        return uuid;
    }
}
