/*
 * Builds Google Fit requests for activity-summary sessions, keeps only summary points with one
 * specific activity type, and turns each kept point into an active duration in seconds. Durations
 * that share a reading key are summed during the base class's merge.
 */
package app.fitness.sync.strategy;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;

import java.util.concurrent.TimeUnit;

public class ActivitySummaryStrategy extends DataLoadingStrategy {

    public ActivitySummaryStrategy(GoogleSignInAccount account, String partnerKey) {
        super(account, partnerKey);
    }

    @Override
    public DataReadRequest buildRequest(HealthDataRequestConfig config) {
        // A null range makes buildRangeRequest fall back to the whole configured sync range.
        return buildRangeRequest(config, null);
    }

    @Override
    public boolean isRelevant(DataPoint dataPoint) {
        // 45 is the activity type id of meditation
        return dataPoint != null && dataPoint.getDataType().equals(DataType.AGGREGATE_ACTIVITY_SUMMARY)
                && dataPoint.getValue(Field.FIELD_ACTIVITY).asInt() == 45;
    }

    @Override
    public DataReadRequest buildRangeRequest(HealthDataRequestConfig config, SyncRangeDto syncRangeDto) {
        // Starts from the configured range and is overridden by the chunk range when one is given.
        long syncTo = config.getHealthDataSyncRange().getSyncTo().getTime();
        long syncFrom = config.getHealthDataSyncRange().getSyncFrom().getTime();

        if (syncRangeDto != null) {
            syncTo = syncRangeDto.getSyncTo().getTime();
            syncFrom = syncRangeDto.getSyncFrom().getTime();
        }
        DataReadRequest.Builder builder = new DataReadRequest.Builder();
        builder.enableServerQueries();
        // Buckets by session with a one-minute minimum, so the base class receives buckets
        // carrying an activity name.
        builder.bucketBySession(1, TimeUnit.MINUTES);
        builder.aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY);
        builder.setTimeRange(syncFrom, syncTo, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    @Override
    public void populateFromPoint(HealthDataReadingDto reading, DataPoint point) {
        // Converts the milliseconds duration field to seconds by integer division. For example,
        // 90500 becomes 90.
        reading.setActiveDuration(point.getValue(Field.FIELD_DURATION).asInt() / 1000L);
    }

    @Override
    public void mergeReadings(HealthDataReadingDto reading, HealthDataReadingDto existingReading) {
        // Adds the new duration to the kept reading. The new reading itself is then discarded.
        existingReading.setActiveDuration(existingReading.getActiveDuration() + reading.getActiveDuration());
    }

}
