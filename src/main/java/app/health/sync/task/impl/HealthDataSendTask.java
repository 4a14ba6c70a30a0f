/*
 * Uploads health readings for one account and skips those already synchronised. The constructor
 * filters the readings. The background step drops readings stored earlier with the same partner
 * id, type and values that are already marked synchronised, then sorts the rest and maps them to a
 * submit request. On the main thread the request is enqueued with this task as both response and
 * error handler. Either outcome saves the remaining readings locally, marked sent or not sent.
 */
package app.health.sync.task.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import app.network.tls.SecureRequestManager;
import app.api.callback.ResponseHandler;
import app.api.callback.UiErrorHandler;
import app.api.request.HealthDataRequests;
import app.common.ProfileSession;
import app.sync.mapper.HealthDataMapper;
import app.data.dao.HealthReadingStore;
import app.health.sync.HealthDataReadingUtils;
import app.health.sync.task.SyncTaskLauncher;

import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.dto.healthdata.submit.HealthData;
import com.dalsanor.healthdata.provider.HealthDataType;
import com.dalsanor.transport.error.TaggedVolleyError;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDataSendTask extends AsyncTask<Void, Void, Pair<HealthData, List<HealthDataReadingDto>>>
        implements UiErrorHandler, ResponseHandler {

    public Context context;
    public final List<HealthDataReadingDto> readings;
    public final String accountId;

    public HealthDataSendTask(Context context, List<HealthDataReadingDto> readings, String accountId) {
        this.context = context;
        // Filtering returns a new list, so the removals below leave the caller's list alone. The
        // result is null when the input was null.
        this.readings = HealthDataReadingUtils.filterReadings(readings);
        this.accountId = accountId;
    }

    /**
     * Uses the profile's entity number, or an empty string when no profile is set.
     */
    public static String getCurrentUserId() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile == null ? "" : String.valueOf(profile.getEntityNo());
    }

    @Override
    public Pair<HealthData, List<HealthDataReadingDto>> doInBackground(Void... v) {
        if (this.readings != null) {
            String readingsOrigin = "SendHealthDataTask: unfiltered data to send size = " + this.readings.size();
        }
        List<HealthDataReadingDto> storedReadings = HealthReadingStore.getInstance().getReadingsByAccount(context, accountId);
        // Stored readings are keyed by partner id. The map is null when the store returns null,
        // which skips deduplication.
        Map<String, HealthDataReadingDto> storedReadingMap = mapByPartnerId(storedReadings);
        // processing the list of the already sent readings
        if (storedReadingMap != null && this.readings != null) {
            for (int i = 0; i < this.readings.size(); i++) {
                HealthDataReadingDto reading = this.readings.get(i);
                if (reading != null) {
                    String conditionalMsg = "SendHealthDataTask: healthData: " + reading.toString();
                }
                // if the reading is required it should not be removed
                if (reading.isRequired()) continue;
                HealthDataReadingDto storedEntry = storedReadingMap.get(reading.getPartnerReadingId());
                if (storedEntry != null) {
                    String conditionalMsg = "SendHealthDataTask: storedHealthData: " + storedEntry.toString();
                }
                HealthDataType dataType = reading.getHealthDataType();
                // we should remove the element, because
                // - it was stored offline before
                // - it was synchronised
                // - it has the same data
                if (storedEntry != null && dataType == storedEntry.getHealthDataType()
                    && dataType.isHealthDataValuesEquals(reading, storedEntry) && storedEntry.isSynchronised()) {

                    // Decrementing i after a removal revisits the slot the next reading moved
                    // into.
                    this.readings.remove(reading);
                    i--;
                }
            }
        }

        Pair<HealthData, List<HealthDataReadingDto>> pair = null;
        if (readings != null && readings.size() > 0) {
            String sendMsg = "SendHealthDataTask Sending Health data reading size = " + readings.size();
            try {
                Collections.sort(readings);
            } catch (ConcurrentModificationException ignored) {
                // sorting is skipped if the list is modified concurrently
            }
            // The user id comes from the profile current at send time.
            HealthData data = HealthDataMapper.toHealthData(readings, getCurrentUserId());

            // A null pair means no request is made and no readings are saved.
            if (data.getHealthData() != null && !data.getHealthData().getByDay().isEmpty()) {
                pair = new Pair<>(data, readings);
            }
        }
        return pair;
    }

    /**
     * Called after a successful submit. It saves the readings left after deduplication, including
     * required ones.
     */
    @Override
    public boolean handleResponse(Object response, String requestTag) {
        // save readings with the "synchronized" status
        SyncTaskLauncher.getInstance().saveReadings(Application.getAppContext(), readings, accountId, true);
        return false;
    }

    /**
     * Called on a failed submit. It saves the same remaining readings, marked not sent.
     */
    @Override
    public boolean interceptError(TaggedVolleyError error) {
        // save readings to a local DB with the "not synchronized" status
        SyncTaskLauncher.getInstance().saveReadings(Application.getAppContext(), readings, accountId, false);
        return false;
    }

    @Override
    public void onPostExecute(Pair<HealthData, List<HealthDataReadingDto>> pair) {
        super.onPostExecute(pair);
        if (pair != null && pair.first != null) {
            SecureRequestManager.getInstance()
                .enqueue(HealthDataRequests.submitHealthData(context, pair.first), this, this);
        }
    }

    @Override
    public boolean isUiBinded() {
        // The class is not used for binded UI, it always returns false
        return false;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // The class is not used for binded UI, it always returns false
        return false;
    }

    /**
     * A later reading with the same partner id overwrites an earlier one. A null list gives null.
     */
    public final Map<String, HealthDataReadingDto> mapByPartnerId(List<HealthDataReadingDto> dtoList) {
        if (dtoList != null) {
            HashMap<String, HealthDataReadingDto> resultingMap = new HashMap<>();
            for (HealthDataReadingDto dto: dtoList) {
                resultingMap.put(dto.getPartnerReadingId(), dto);
            }
            return resultingMap;
        }
        return null;
    }
}
