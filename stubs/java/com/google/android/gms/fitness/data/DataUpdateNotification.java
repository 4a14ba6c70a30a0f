// Stand-in for Google Fit's com.google.android.gms.fitness.data.DataUpdateNotification: the update
// notice a Fit data-update broadcast carries in its intent.
package com.google.android.gms.fitness.data;

import android.content.Intent;

import java.io.Serializable;

public final class DataUpdateNotification implements Serializable {
    public static final String EXTRA = "vnd.google.fitness.data_update_notification";

    private final String dataTypeName;
    private final long updateStartMs;
    private final long updateEndMs;

    public DataUpdateNotification(String dataTypeName, long updateStartMs, long updateEndMs) {
        this.dataTypeName = dataTypeName;
        this.updateStartMs = updateStartMs;
        this.updateEndMs = updateEndMs;
    }

    /**
     * Null when the intent holds no notification.
     */
    public static DataUpdateNotification getDataUpdateNotification(Intent intent) {
        Object extra = intent != null ? intent.getSerializableExtra(EXTRA) : null;
        return extra instanceof DataUpdateNotification ? (DataUpdateNotification) extra : null;
    }

    @Override
    public String toString() {
        return "DataUpdateNotification{" + dataTypeName + " [" + updateStartMs + ", " + updateEndMs + ")}";
    }
}
