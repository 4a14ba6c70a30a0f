// Stands in for Urban Airship's AirshipChannel (not served): the device's channel id, made once and kept in
// the app's preferences.
package com.urbanairship.channel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AirshipChannel {
    private final SharedPreferences preferences;

    public AirshipChannel(Context context) {
        preferences = context.getSharedPreferences("com.urbanairship.channel", Context.MODE_PRIVATE);
    }

    public String getId() {
        String id = preferences.getString("channel_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("channel_id", id).apply();
        }
        return id;
    }
}
