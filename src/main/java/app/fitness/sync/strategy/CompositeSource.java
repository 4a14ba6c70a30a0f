/*
 * Combines a step strategy and a calorie strategy into one loader. Both totals are fetched by a
 * single aggregate read request. Each returned data point is routed to whichever sub-strategy
 * accepts it, with steps checked before calories. resolveDataType, populateFromPoint and
 * mergeReadings all use this same routing, so a point that neither sub-strategy accepts gets the
 * base class's type and fills nothing. Both sub-strategies are built with the same account and
 * partner key as this object.
 */
package app.fitness.sync.strategy;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.concurrent.TimeUnit;

public class CompositeSource extends DataLoadingStrategy {


    public final StepsStrategy stepsSource;
    public final CaloriesStrategy caloriesSource;

    public CompositeSource(GoogleSignInAccount accountArg, String yourPartnerKey) {
        super(accountArg, yourPartnerKey);
        stepsSource = new StepsStrategy(accountArg, yourPartnerKey);
        caloriesSource = new CaloriesStrategy(accountArg, yourPartnerKey);
    }

    @Override
    public DataReadRequest buildRequest(HealthDataRequestConfig config) {
        DataReadRequest.Builder dataRequestBuilder = new DataReadRequest.Builder();
        dataRequestBuilder.enableServerQueries();
        // Steps are aggregated from the data source that the step strategy supplies, while
        // calories are aggregated by data type alone, with no particular source named.
        dataRequestBuilder.aggregate(stepsSource.getDataSource(), DataType.AGGREGATE_STEP_COUNT_DELTA);
        dataRequestBuilder.aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED);
        // Each bucket is one unit of the config's time bucket wide, for example one hour per
        // bucket when that unit is hours, and both aggregates share these buckets.
        dataRequestBuilder.bucketByTime(1, config.getTimeBucket());
        dataRequestBuilder.setTimeRange(config.getHealthDataSyncRange().getSyncFrom().getTime(),
                config.getHealthDataSyncRange().getSyncTo().getTime(),
                TimeUnit.MILLISECONDS);

        return dataRequestBuilder.build();
    }

    @Override
    public boolean isRelevant(DataPoint datapoint) {
        return stepsSource.isRelevant(datapoint) || caloriesSource.isRelevant(datapoint);
    }

    @Override
    public DataReadRequest buildRangeRequest(HealthDataRequestConfig config, SyncRangeDto syncRange) {

        DataReadRequest.Builder dataRequestBuilder = new DataReadRequest.Builder();
        dataRequestBuilder.enableServerQueries();
        dataRequestBuilder.aggregate(stepsSource.getDataSource(), DataType.AGGREGATE_STEP_COUNT_DELTA);
        // Unlike buildRequest, this groups by activity segment, and segments shorter than one
        // minute are left out. The time window comes only from syncRange, which must be non-null;
        // config is not read here at all.
        dataRequestBuilder.bucketByActivitySegment(1, TimeUnit.MINUTES);
        dataRequestBuilder.aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED);
        dataRequestBuilder.setTimeRange(syncRange.getSyncFrom().getTime(),
                syncRange.getSyncTo().getTime(),
                TimeUnit.MILLISECONDS);

        return dataRequestBuilder.build();
    }

    @Override
    public HealthDataType resolveDataType(HealthDataRequestConfig config,DataPoint dp) {
        // Steps are tested first, so a point that both sub-strategies accept is typed as STEPS.
        if (stepsSource.isRelevant(dp))
            return HealthDataType.STEPS;
        if (caloriesSource.isRelevant(dp))
            return HealthDataType.EXPENDED_CALORIES;
        return super.resolveDataType(config,dp);
    }

    @Override
    public void populateFromPoint(HealthDataReadingDto readingDto, DataPoint dataPoint) {
        // A point that neither sub-strategy accepts leaves readingDto untouched.
        if (stepsSource.isRelevant(dataPoint)) {
            stepsSource.populateFromPoint(readingDto,dataPoint);
            return;
        }

        if (caloriesSource.isRelevant(dataPoint)) {
            caloriesSource.populateFromPoint(readingDto,dataPoint);
            return;
        }
    }

    @Override
    public void mergeReadings(HealthDataReadingDto hdrToMerge, HealthDataReadingDto hdrToAdd) {

        // Readings are merged only when both carry the same type. A steps reading paired with a
        // calories reading, or any other type, leaves both unchanged.
        if (hdrToMerge.getHealthDataType() == HealthDataType.STEPS &&
        hdrToAdd.getHealthDataType() == HealthDataType.STEPS) {
            stepsSource.mergeReadings(hdrToMerge,hdrToAdd);
        } else if (hdrToMerge.getHealthDataType() == HealthDataType.EXPENDED_CALORIES &&
        hdrToAdd.getHealthDataType() == HealthDataType.EXPENDED_CALORIES) {
            caloriesSource.mergeReadings(hdrToMerge,hdrToAdd);
        }
    }
}
