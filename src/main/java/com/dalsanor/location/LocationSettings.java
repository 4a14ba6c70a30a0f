/*
 * Holds a result from a location settings check: the list of settings the user could change and an
 * optional intent that opens the screen for changing them. The list starts empty, and an empty
 * list means nothing to suggest. Each Setting maps to the string resource that
 * LocationProgressView shows as one line.
 */
package com.dalsanor.location;

import android.content.Intent;

import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

public class LocationSettings {

    public List<Setting> getSettings() {
        return settings;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isEmpty() {
        return settings.isEmpty();
    }

    /**
     * The list starts as a non-null empty list, so isEmpty and getSettings work before anything is
     * added.
     */
    public List<Setting> settings = new ArrayList<>();
    /**
     * This stays null until setIntent is called.
     */
    public Intent intent;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public enum Setting {
        HIGH_ACCURACY_MODE(R.string.high_accuracy_mode_item),
        GPS_PROVIDER(R.string.gps_provider_item),
        NETWORK_PROVIDER(R.string.network_provider_item),
        WI_FI(R.string.wifi_item),
        MOBILE_NETWORK(R.string.mobile_network_item);

        public int mStringResourceId;

        Setting(final int stringResourceId) {
            this.mStringResourceId = stringResourceId;
        }

        public int getStringResourceId() {
            return mStringResourceId;
        }
    }
}
