// Stands in for Urban Airship's PushListener (not served): told of each push received.
package com.urbanairship.push;

public interface PushListener {
    void onPushReceived(PushMessage message, boolean notificationPosted);
}
