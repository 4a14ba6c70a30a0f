// Stands in for Urban Airship's NotificationProvider (not served): builds the notification for a push.
package com.urbanairship.push.notifications;

public interface NotificationProvider {
}
