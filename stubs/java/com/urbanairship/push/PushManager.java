// Stands in for Urban Airship's PushManager (not served; no push service reaches this machine, so no push ever
// arrives): it takes the push switches, the notification provider and the listeners, and has nothing to hand them.
package com.urbanairship.push;

import com.urbanairship.AirshipComponent;
import com.urbanairship.push.notifications.NotificationProvider;

public class PushManager extends AirshipComponent {
    @Override
    public int getComponentGroup() {
        return 0;
    }

    public void setPushEnabled(boolean enabled) {
    }

    public void setUserNotificationsEnabled(boolean enabled) {
    }

    public void setNotificationProvider(NotificationProvider provider) {
    }

    public void addPushListener(PushListener listener) {
    }
}
