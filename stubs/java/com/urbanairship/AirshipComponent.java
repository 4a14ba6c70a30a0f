// Stands in for Urban Airship's AirshipComponent (not served): a part of Airship in a component group that can be
// switched on and off and given new remote config (which the stand-ins have no use for).
package com.urbanairship;

import com.urbanairship.json.JsonMap;

public abstract class AirshipComponent {
    private boolean enabled = true;

    public abstract int getComponentGroup();

    public boolean isComponentEnabled() {
        return enabled;
    }

    public void setComponentEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onNewConfig(JsonMap config) {
    }
}
