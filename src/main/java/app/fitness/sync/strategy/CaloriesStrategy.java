/*
 * Reads aggregated calories expended from Google Fit. Values are bucketed by the config's time
 * bucket for a full-range read, or by activity segment for a chunked read. Each bucket's total is
 * stored as a rounded integer string in a workout DTO, and readings that share a key are summed.
 */
package app.fitness.sync.strategy;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataGenericValueDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataWorkoutDto;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;

import java.util.concurrent.TimeUnit;

public class CaloriesStrategy extends DataLoadingStrategy {

    /**
     * Unit string attached to every energy-expenditure value built here.
     */
    private final static String CALORIES_UNIT = "KILOCALORIES";

    public CaloriesStrategy(GoogleSignInAccount account, String partnerKey) {
        super(account, partnerKey);
    }

    @Override
    public DataReadRequest buildRequest(HealthDataRequestConfig config) {

        DataReadRequest.Builder builder = new DataReadRequest.Builder();
        builder.enableServerQueries();
        builder.aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED);
        // Uses one bucket per unit of the configured time bucket over the whole configured range.
        builder.bucketByTime(1, config.getTimeBucket());
        builder.setTimeRange(
                config.getHealthDataSyncRange().getSyncFrom().getTime(),
                config.getHealthDataSyncRange().getSyncTo().getTime(),
                TimeUnit.MILLISECONDS);

        return builder.build();
    }

    @Override
    public boolean isRelevant(DataPoint dataPoint) {
        return dataPoint != null && dataPoint.getDataType().equals(DataType.TYPE_CALORIES_EXPENDED);
    }

    @Override
    public DataReadRequest buildRangeRequest(HealthDataRequestConfig config, SyncRangeDto syncRangeDto) {
        DataReadRequest.Builder builder = new DataReadRequest.Builder();
        builder.enableServerQueries();
        builder.aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED);
        // Chunked reads bucket by activity segments of at least one minute, so each bucket carries
        // an activity name for the reading key.
        builder.bucketByActivitySegment(1, TimeUnit.MINUTES);
        builder.setTimeRange(syncRangeDto.getSyncFrom().getTime(),
                syncRangeDto.getSyncTo().getTime(),
                TimeUnit.MILLISECONDS);

        return builder.build();
    }

    @Override
    public void populateFromPoint(HealthDataReadingDto reading, DataPoint point) {
        HealthDataWorkoutDto workout = new HealthDataWorkoutDto();
        HealthDataGenericValueDto value = new HealthDataGenericValueDto();
        // Rounds the float calories to the nearest whole number before storing it as text, so
        // 123.6 becomes "124". This keeps the value parseable by Integer.valueOf in mergeReadings.
        value.setValue(String.valueOf(Math.round(point.getValue(Field.FIELD_CALORIES).asFloat())));
        value.setUnitOfMeasurement(CALORIES_UNIT);
        workout.setEnergyExpenditure(value);
        reading.setWorkout(workout);
        // Overrides the manufacturer the base class set from the config.
        reading.setManufacturer(GOOGLE);
        // Active duration here is the point span in milliseconds.
        reading.setActiveDuration(
                point.getEndTime(TimeUnit.MILLISECONDS) - point.getStartTime(TimeUnit.MILLISECONDS));
    }

    @Override
    public void mergeReadings(HealthDataReadingDto reading, HealthDataReadingDto existingReading) {
        // Parses both stored strings and writes back their sum. For example, "124" and "80" give
        // "204". Duration spans are added the same way.
        int calories = Integer.valueOf(existingReading.getWorkout().getEnergyExpenditure().getValue());
        int newCaloriesAmount = Integer.valueOf(reading.getWorkout().getEnergyExpenditure().getValue());
        int resultCaloriesAmount = calories + newCaloriesAmount;
        existingReading.getWorkout().getEnergyExpenditure().setValue(String.valueOf(resultCaloriesAmount));
        existingReading.setActiveDuration(reading.getActiveDuration() + existingReading.getActiveDuration());
    }

}
