/*
 * Integer payload keys that SyncEventFactory uses for sync analytics events.
 */
package app.sync;

import analytics.event.EventTypes;

public class SyncKeys extends EventTypes {
    public static final Integer KEY_APP_PACKAGE = 1;
    public static final Integer KEY_DEVICE_INFO = 2;
    public static final Integer KEY_SYNC_ID = 3;
}
