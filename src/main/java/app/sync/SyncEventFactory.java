/*
 * Builds the analytics event that records one readings synchronization, with its details in an
 * integer-keyed payload.
 */
package app.sync;

import android.text.TextUtils;

import analytics.event.AnalyticsEvent;
import analytics.event.AnalyticsEventFactory;

import java.util.HashMap;
import java.util.Map;

public class SyncEventFactory extends AnalyticsEventFactory {

    /**
     * Shared single instance, created eagerly when the class loads.
     */
    public static final SyncEventFactory instance = new SyncEventFactory();

    public static SyncEventFactory getInstance() {
        return instance;
    }


    public AnalyticsEvent buildSyncEvent(String rawData, String deviceInfo,String reportingApp, String syncId,
                                         long syncTotal, String source) {
        // obtainEvent comes from AnalyticsEventFactory; the source becomes the category and
        // syncTotal the numeric value.
        AnalyticsEvent event = obtainEvent();
        event.setCategory(source);
        event.setName("SYNCHRONIZATION_READING_INFO");
        event.setLabel(rawData);
        event.setNumericValue(syncTotal);

        Map<Integer, String> payloadData = new HashMap<>();
        // TextUtils.isEmpty is true for both null and empty strings, so either gets a placeholder;
        // syncId is stored unchanged, even when null.
        payloadData.put(SyncKeys.KEY_APP_PACKAGE, TextUtils.isEmpty(reportingApp) ? "NO_APP_PACKAGE_NAME_AVAILABLE" : reportingApp);
        payloadData.put(SyncKeys.KEY_DEVICE_INFO, TextUtils.isEmpty(deviceInfo) ? "NO_DEVICE_INFO_AVAILABLE" : deviceInfo);
        payloadData.put(SyncKeys.KEY_SYNC_ID, syncId);
        event.setPayload(payloadData);

        return event;
    }

}
