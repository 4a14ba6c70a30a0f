// Stands in for Urban Airship's AirshipComponent (not served): a part of Airship in a component group that can be
// switched on and off and given new remote config.
package com.urbanairship;

import com.urbanairship.json.JsonMap;

public abstract class AirshipComponent {
    private boolean enabled = true;
    private JsonMap config;

    public abstract int getComponentGroup();

    public boolean isComponentEnabled() {
        return enabled;
    }

    public void setComponentEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onNewConfig(JsonMap config) {
        this.config = config;
    }

    public JsonMap getConfig() {
        return config;
    }
}
