// Stands in for Urban Airship's PushManager (not served; no push service reaches this machine): keeps the push
// flags, the notification provider and the listeners, and hands a delivered push to the listeners.
package com.urbanairship.push;

import com.urbanairship.AirshipComponent;
import com.urbanairship.push.notifications.NotificationProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager extends AirshipComponent {
    private final List<PushListener> listeners = new CopyOnWriteArrayList<>();
    private boolean pushEnabled;
    private boolean userNotificationsEnabled;
    private NotificationProvider notificationProvider;

    @Override
    public int getComponentGroup() {
        return 0;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setNotificationProvider(NotificationProvider provider) {
        notificationProvider = provider;
    }

    public NotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    public void addPushListener(PushListener listener) {
        listeners.add(listener);
    }

    public void removePushListener(PushListener listener) {
        listeners.remove(listener);
    }

    // A push arriving: it reaches the listeners only while push is enabled and the component is on.
    public void deliverPush(PushMessage message) {
        if (!pushEnabled || !isComponentEnabled()) {
            return;
        }
        for (PushListener listener : listeners) {
            listener.onPushReceived(message, false);
        }
    }
}
