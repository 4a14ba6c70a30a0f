/*
 * Holds the shared parsing of Google Fit read responses into HealthDataReadingDto objects keyed by
 * partner reading id. Subclasses supply the request builders and a relevance test. They also
 * define how one data point fills a reading and how two readings with the same key combine.
 * parseResponse resets both maps, then walks the buckets or the raw data sets through
 * collectDataPoints. It returns only the unfiltered map. The readings the config's filter accepts
 * stay in the second map, which getFilteredReadings exposes until the next parse.
 */
package app.fitness.sync.strategy;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class DataLoadingStrategy {

    /**
     * Manufacturer name that subclasses write into readings they fill.
     */
    protected static final String GOOGLE = "Google";
    public final GoogleSignInAccount account;
    public final String partnerKey;
    /**
     * Readings not accepted by the config filter, keyed by partner reading id. They are rebuilt on
     * every parseResponse.
     */
    public HashMap<String, HealthDataReadingDto> readingsByPartner;
    /**
     * Readings the config filter accepts. Before the first parseResponse this is null.
     */
    public HashMap<String, HealthDataReadingDto> filteredReadingsByPartner;

    public DataLoadingStrategy(GoogleSignInAccount account,
                               String partnerKey) {
        this.account = account;
        this.partnerKey = partnerKey;
    }

    /**
     * Decides whether a point is stored. Points that fail it are dropped after their reading is
     * built.
     */
    public abstract boolean isRelevant(DataPoint dataPoint);

    public abstract void populateFromPoint(HealthDataReadingDto reading,
                                           DataPoint point);

    /**
     * Folds the values of reading into existingReading, which stays in the map.
     */
    public abstract void mergeReadings(HealthDataReadingDto reading,
                                       HealthDataReadingDto existingReading);

    public abstract DataReadRequest buildRequest(HealthDataRequestConfig config);

    public abstract DataReadRequest buildRangeRequest(HealthDataRequestConfig config, SyncRangeDto syncRangeDto);

    /**
     * Bucketed responses pass each bucket's activity name along. Unbucketed responses pass null as
     * the activity.
     */
    public List<HealthDataReadingDto> parseResponse(DataReadResponse response, HealthDataRequestConfig config) {
        final List<HealthDataReadingDto> resultList = new ArrayList<>();

        // Fresh maps per call, so earlier chunks never merge into this one.
        readingsByPartner = new HashMap<>();
        filteredReadingsByPartner = new HashMap<>();

        if (response.getBuckets().size() > 0) {
            for (Bucket bucket : response.getBuckets()) {
                collectDataPoints(config, bucket.getDataSets(), bucket.getActivity());
            }
        } else {
            collectDataPoints(config, response.getDataSets(), null);
        }

        // Filtered readings are left out of the returned list.
        resultList.addAll(readingsByPartner.values());

        return resultList;
    }

    /**
     * Every point is logged and turned into a reading before the relevance check. The target map
     * is chosen by the config filter, so each kept reading lands in exactly one of the two maps.
     */
    public final Collection<HealthDataReadingDto> collectDataPoints(HealthDataRequestConfig config, List<DataSet> dataSets, String activityType) {
        int i = 0;
        for (DataSet dataSet : dataSets) {
            i += dataSet.getDataPoints().size();
            for (DataPoint dataPoint : dataSet.getDataPoints()) {

                logDataPoint(dataPoint);

                final HealthDataReadingDto reading = new HealthDataReadingDto();
                reading.setStartTime(new Date(dataPoint.getStartTime(TimeUnit.MILLISECONDS)));
                reading.setReadingType(config.getHealthDataType().getReadingType());
                reading.setDataCategory(config.getHealthDataType().getDataCategory());
                reading.setIntegrity(config.getHealthDataType().getIntegrity());
                if (dataPoint.getOriginalDataSource().getAppPackageName() != null) {
                    reading.addReadingMetaData("appPackageName", dataPoint.getOriginalDataSource().getAppPackageName());
                }
                // Called even when the package name is null. What it returns then depends on the
                // config.
                reading.setManufacturer(config.getManufacturer(dataPoint.getOriginalDataSource().getAppPackageName()));
                reading.setHealthDataType(resolveDataType(config, dataPoint));
                reading.addReadingMetaData("streamId", dataPoint.getOriginalDataSource().getStreamIdentifier());
                reading.addReadingMetaData("googleAccountId", account.getId());
                reading.addReadingMetaData("streamName", dataPoint.getOriginalDataSource().getStreamName());
                reading.addReadingMetaData("activityType", activityType);
                reading.setDescription(dataPoint.getOriginalDataSource().getStreamIdentifier());

                if (dataPoint.getOriginalDataSource() != null) {
                    Device device = dataPoint.getOriginalDataSource().getDevice();
                    if (device != null) {
                        reading.setModel(device.getManufacturer() + " " + device.getModel());
                    }
                }

                // Computed from the reading's times before any merge, and recomputed after a merge
                // changes the start.
                reading.calculateDuration();

                HashMap<String, HealthDataReadingDto> map = readingsByPartner;
                if (matchesFilter(config, reading)) {
                    map = filteredReadingsByPartner;
                }

                if (!isRelevant(dataPoint)) {
                    continue;
                }
                // Activity-based types key on the type name alone. Other types append the bucket
                // activity, and a null activity is appended as the text "null". As a result, the
                // same type in different activity buckets stays separate.
                reading.createPartnerReadingId(account.getId(), partnerKey, reading.getHealthDataType().isActivityBased()
                        ? reading.getHealthDataType().name() : reading.getHealthDataType().name() + activityType);
                populateFromPoint(reading, dataPoint);

                // The first reading for a key is stored as is. Later ones are merged into it.
                if (map.get(reading.getPartnerReadingId()) == null) {
                    map.put(reading.getPartnerReadingId(), reading);
                } else {
                    final HealthDataReadingDto existingReading = map.get(reading.getPartnerReadingId());

                    Calendar newReading = Calendar.getInstance();
                    Calendar existedReading = Calendar.getInstance();
                    newReading.setTime(reading.getStartTime());
                    existedReading.setTime(existingReading.getStartTime());

                    // Keeps the earliest start time among merged readings.
                    if (newReading.before(existedReading)) {
                        existingReading.setStartTime(reading.getStartTime());
                    }
                    existingReading.calculateDuration();

                    // Called after the start time and duration are updated, so subclass merges see
                    // the widened reading.
                    mergeReadings(reading, existingReading);

                }
            }
        }
        String readings = "Data points number in bucket: " + i;
        // parseResponse does not use this return value; callers read the maps instead.
        return readingsByPartner.values();
    }

    /**
     * Default keeps the configured type. Subclasses may override it to pick a type per point.
     */
    public HealthDataType resolveDataType(HealthDataRequestConfig config, DataPoint dataPoint) {
        return config.getHealthDataType();
    }

    public Collection<HealthDataReadingDto> getFilteredReadings() {
        return filteredReadingsByPartner.values();
    }

    /**
     * A missing filter means no reading counts as filtered.
     */
    public final boolean matchesFilter(HealthDataRequestConfig config, HealthDataReadingDto reading) {
        return config.getFilter() != null && config.getFilter().accept(reading);
    }

    public final void logDataPoint(DataPoint dataPoint) {
        if (dataPoint.getOriginalDataSource() != null) {
            String logs = "Stream id: " + dataPoint.getOriginalDataSource().getStreamIdentifier();
            String logs2 = "Stream name: " + dataPoint.getOriginalDataSource().getStreamName();
            String packageName = "App package name: " + dataPoint.getOriginalDataSource()
                    .getAppPackageName();
            String logs1 = "App package name: " + dataPoint.getOriginalDataSource().getAppPackageName();
            String type = "Data type: " + (dataPoint.getOriginalDataSource().getType() == DataSource.TYPE_DERIVED ? "DERIVED" : "RAW");
            if (dataPoint.getOriginalDataSource().getDevice() != null) {
                String model = "Source  Device model: " + dataPoint.getOriginalDataSource().getDevice().getModel();
                String uid = "Source  Device uid: " + dataPoint.getOriginalDataSource().getDevice().getUid();
            }
        }
    }
}
