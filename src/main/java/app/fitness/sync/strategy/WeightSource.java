/*
 * Loads body-weight measurements. It reads raw weight points over a time window and turns each
 * point into a reading that holds the weight in kilograms. When two readings are merged, the older
 * one takes the later one's value. buildRequest is the range request with no override, so both
 * entry points produce the same kind of request.
 */
package app.fitness.sync.strategy;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataGenericDoubleValueDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;

import java.util.concurrent.TimeUnit;

public class WeightSource extends DataLoadingStrategy {

    public WeightSource(GoogleSignInAccount accountArg, String yourPartnerKey) {
        super(accountArg, yourPartnerKey);
    }

    @Override
    public DataReadRequest buildRequest(HealthDataRequestConfig config) {
        // Passing null makes buildRangeRequest fall back to the sync range in config.
        return this.buildRangeRequest(config, null);
    }

    @Override
    public boolean isRelevant(DataPoint datapoint) {
        return datapoint != null && datapoint.getDataType().equals(DataType.TYPE_WEIGHT);
    }

    @Override
    public DataReadRequest buildRangeRequest(HealthDataRequestConfig config, SyncRangeDto syncRangeDto) {

        // The config range is read even when an override is given, so config and its sync range
        // must be non-null on every call.
        long startDate = config.getHealthDataSyncRange().getSyncFrom().getTime();
        long endDate = config.getHealthDataSyncRange().getSyncTo().getTime();

        // A non-null override replaces both ends of the window; there is no way to override only
        // the start or only the end.
        if (syncRangeDto != null) {
            startDate = syncRangeDto.getSyncFrom().getTime();
            endDate = syncRangeDto.getSyncTo().getTime();
        }

        //Build base request
        DataReadRequest.Builder fitnessRequestBuilder = new DataReadRequest.Builder();

        fitnessRequestBuilder.enableServerQueries();

        //Read weight datapoint
        fitnessRequestBuilder.read(DataType.TYPE_WEIGHT);

        // Because weight is requested with read rather than aggregate, each measurement in this
        // window arrives as its own point instead of as a bucket total.
        fitnessRequestBuilder.setTimeRange(startDate,
                endDate,
                TimeUnit.MILLISECONDS);

        return fitnessRequestBuilder.build();
    }

    @Override
    public void populateFromPoint(HealthDataReadingDto readingDto, DataPoint dataPoint) {

        //Build health data from datapoint
        HealthDataDto healthDataDto = new HealthDataDto();
        HealthDataGenericDoubleValueDto healthDataGenericDoubleValueDto = new HealthDataGenericDoubleValueDto();

        // The weight field is read as a float and stored in a double-valued DTO, and the unit is
        // fixed at kilograms whatever the point holds.
        healthDataGenericDoubleValueDto.setValue(dataPoint.getValue(Field.FIELD_WEIGHT).asFloat());
        healthDataGenericDoubleValueDto.setUnitOfMeasurement("KILOGRAMS");

        //Set weight
        healthDataDto.setWeight(healthDataGenericDoubleValueDto);

        readingDto.setHealthData(healthDataDto);
        // Duration is cleared and manufacturer is set to a fixed value, overwriting anything the
        // reading already held.
        readingDto.setDuration(null);
        readingDto.setManufacturer("Google");
    }

    @Override
    public void mergeReadings(HealthDataReadingDto hdrToMerge, HealthDataReadingDto hdrToAdd) {
        //If the reading to add is older, it takes the value of the more recent one
        if (hdrToAdd.getStartTime().before(hdrToMerge.getStartTime())) {
            // Example: hdrToMerge at 10:00 weighing 80 and hdrToAdd at 08:00 weighing 82 leave
            // hdrToAdd holding 80. Equal start times fail the strict before test and change
            // nothing, and hdrToMerge is never modified.
            hdrToAdd.getHealthData().getWeight().setValue(hdrToMerge.getHealthData().getWeight().getValue());
        }
    }
}
