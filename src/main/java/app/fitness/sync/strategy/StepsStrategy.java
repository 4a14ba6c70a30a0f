/*
 * Reads step counts from a fixed derived step-delta source of Google Play services and stores each
 * aggregated count in a workout DTO. Counts that share a reading key are summed, but only when the
 * sum is positive.
 */
package app.fitness.sync.strategy;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataWorkoutDto;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;

import java.util.concurrent.TimeUnit;

public class StepsStrategy extends DataLoadingStrategy {

    /**
     * Built once in the constructor and reused by both request builders.
     */
    public DataSource dataSource;

    public StepsStrategy(GoogleSignInAccount account,
                         String partnerKey) {
        super(account, partnerKey);

        // Selects the derived estimated_steps stream from Google Play services, not every raw step
        // source.
        final DataSource.Builder builder = new DataSource.Builder();
        builder.setDataType(DataType.TYPE_STEP_COUNT_DELTA);
        builder.setType(DataSource.TYPE_DERIVED);
        builder.setStreamName("estimated_steps");
        builder.setAppPackageName("com.google.android.gms");

        dataSource = builder.build();
    }

    @Override
    public DataReadRequest buildRequest(HealthDataRequestConfig config) {

        DataReadRequest.Builder builder = new DataReadRequest.Builder();
        builder.enableServerQueries();
        builder.aggregate(dataSource, DataType.AGGREGATE_STEP_COUNT_DELTA);
        // Full-range reads bucket by the configured time unit across the whole configured range.
        builder.bucketByTime(1, config.getTimeBucket());
        builder.setTimeRange(
                config.getHealthDataSyncRange().getSyncFrom().getTime(),
                config.getHealthDataSyncRange().getSyncTo().getTime(),
                TimeUnit.MILLISECONDS);

        return builder.build();
    }

    @Override
    public boolean isRelevant(DataPoint dataPoint) {
        return dataPoint != null && dataPoint.getDataType().equals(DataType.TYPE_STEP_COUNT_DELTA);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public DataReadRequest buildRangeRequest(HealthDataRequestConfig config, SyncRangeDto syncRangeDto) {
        DataReadRequest.Builder builder = new DataReadRequest.Builder();
        builder.enableServerQueries();
        builder.aggregate(dataSource, DataType.AGGREGATE_STEP_COUNT_DELTA);
        // Chunked reads bucket by activity segments of at least one minute, so bucket activity
        // names reach the reading key.
        builder.bucketByActivitySegment(1, TimeUnit.MINUTES);
        // Calories are also aggregated here, but isRelevant keeps only step-count deltas, so
        // calorie points are built, logged and then dropped.
        builder.aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED);
        builder.setTimeRange(syncRangeDto.getSyncFrom().getTime(),
                syncRangeDto.getSyncTo().getTime(),
                TimeUnit.MILLISECONDS);

        return builder.build();
    }

    @Override
    public void populateFromPoint(HealthDataReadingDto reading, DataPoint point) {
        HealthDataWorkoutDto workout = new HealthDataWorkoutDto();
        // Steps are stored as integer text so mergeReadings can parse them back.
        workout.setTotalSteps(String.valueOf(point.getValue(Field.FIELD_STEPS).asInt()));
        reading.setWorkout(workout);
        reading.setManufacturer(GOOGLE);
    }

    @Override
    public void mergeReadings(HealthDataReadingDto reading, HealthDataReadingDto existingReading) {
        // Parses both counts and sums them. For example, "1200" and "300" give "1500", which is
        // stored. A sum of zero or less, for example 0 and 0, leaves the existing count untouched.
        int steps = Integer.valueOf(existingReading.getWorkout().getTotalSteps());
        int newStepsAmount = Integer.valueOf(reading.getWorkout().getTotalSteps());
        int resultStepsAmount = steps + newStepsAmount;
        if (resultStepsAmount > 0) {
            existingReading.getWorkout().setTotalSteps(String.valueOf(resultStepsAmount));
        } else {
            String logs = "StepsDataLoadingStrategy: steps amount incorrect: " + resultStepsAmount;
        }
    }

}
