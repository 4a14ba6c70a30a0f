/*
 * Reads health readings of one configured type from the Google Fit history API and returns them
 * sorted. The constructor picks a DataLoadingStrategy for the data type. syncReadings calls
 * fetchAllReadings, which walks the sync range in 45-day chunks when the config is detailed, or in
 * one pass otherwise. Each chunk goes through fetchReadingsChunk, which builds the strategy's
 * request, blocks on the response and has the strategy parse it. Readings from all chunks are
 * gathered in a set. The filtered readings the strategy puts aside are appended to the shared
 * readings list, and both lists can be sent to analytics.
 */
package app.fitness.sync;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.AnalyticsDispatcher;
import app.sync.model.StringPair;
import app.fitness.sync.strategy.ActivitySummaryStrategy;
import app.fitness.sync.strategy.CaloriesStrategy;
import app.fitness.sync.strategy.CompositeSource;
import app.fitness.sync.strategy.DataLoadingStrategy;
import app.fitness.sync.strategy.StepsStrategy;
import app.fitness.sync.strategy.WeightSource;
import app.sync.SyncEventFactory;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Each instance serves one config and one strategy. Its calls block on Google Fit, so they must
 * run off the main thread, where Tasks.await throws.
 */
public class HealthDataSync {

    /**
     * Chosen once in the constructor. It also holds the per-parse maps that fetchAllReadings reads
     * back after each chunk.
     */
    public final DataLoadingStrategy strategy;
    /**
     * Held weakly so this object does not keep the Context alive. It is read again at each chunk
     * request.
     */
    public final WeakReference<Context> contextRef;
    public GoogleSignInAccount account;
    /**
     * Filtered readings collected from every chunk. They are appended on each call, and this class
     * never resets the list.
     */
    public List<HealthDataReadingDto> readings = new ArrayList<>();
    public final HealthDataRequestConfig config;
    /**
     * Set for the duration of one chunk request. fetchReadingsChunk returns null instead of
     * issuing a request while it is set.
     */
    public volatile boolean syncing;

    public HealthDataSync(Context context, HealthDataRequestConfig config, GoogleSignInAccount account, String partnerKey) {
        contextRef = new WeakReference<>(context);
        this.config = config;
        this.account = account;
        strategy = createStrategy(config, account, partnerKey);
    }

    /**
     * Maps the config's data type to its strategy. A type that has no case in the switch leaves
     * the result null.
     */
    public final DataLoadingStrategy createStrategy(HealthDataRequestConfig config,
                                                    GoogleSignInAccount account,
                                                    String partnerKey) {
        DataLoadingStrategy strategy = null;
        switch (config.getHealthDataType()) {
            case STEPS:
                strategy = new StepsStrategy(account, partnerKey);
                break;
            case MEDITATION_MINUTES:
                strategy = new ActivitySummaryStrategy(account, partnerKey);
                break;
            case EXPENDED_CALORIES:
                strategy = new CaloriesStrategy(account, partnerKey);
                break;
            case WEIGHT:
                strategy = new WeightSource(account, partnerKey);
                break;
            case WORKOUT:
                strategy = new CompositeSource(account, partnerKey);
                break;
        }
        return strategy;
    }

    /**
     * Returns null when there is no account. Otherwise it returns the deduplicated readings in the
     * DTO's natural order.
     */
    public List<HealthDataReadingDto> syncReadings() {

        List<HealthDataReadingDto> result = null;
        if (account != null) {
            result = fetchAllReadings(config);
            Collections.sort(result);
            // Reports the returned readings first, then the accumulated filtered list, so a
            // filtered reading is reported only through the second call.
            if (config.isAnalyticsEnabled()) {
                reportAnalytics(result);
                reportAnalytics(readings);
            }
        }
        return result;
    }

    /**
     * Sends one analytics event per reading. The label joins the source app package and the device
     * model, then trims it: a package "p" with an empty model gives "p ". After trim that is "p".
     * The reading value is cast to long, so any fraction is truncated.
     */
    public final void reportAnalytics(List<HealthDataReadingDto> readings) {
        for (HealthDataReadingDto reading : readings) {
            final StringPair appData = reading.getMetaDataByName("appPackageName");
            StringBuilder builder = new StringBuilder();

            if (appData != null) {
                builder.append(appData.getSecond()).append(" ");
            }
            if (!TextUtils.isEmpty(reading.getModel())) {
                builder.append(reading.getModel());
            }
            AnalyticsDispatcher.getInstance()
                    .trackEvent(SyncEventFactory.getInstance()
                            .buildSyncEvent(
                                    builder.toString().trim(),
                                    reading.getModel(),
                                    appData != null ? appData.getSecond() : null,
                                    reading.getPartnerReadingId(),
                                    (long) reading.getHealthDataType().getReadingValue(reading),
                                    reading.getHealthDataType().getAnalyticsCategory()));
        }
    }

    /**
     * The loop always runs at least once. It stops when the chunk end reaches the configured end.
     * For example, a 60-day range in detailed mode gives a first chunk of days 0–45. The second
     * chunk starts at day 45 and its end would be day 90, so it is clamped to day 60, and the loop
     * ends. In non-detailed mode the first chunk already ends at the range end.
     */
    public final List<HealthDataReadingDto> fetchAllReadings(HealthDataRequestConfig config) {

        // A HashSet, so readings that equal each other under the DTO's equals and hashCode
        // collapse to one entry across chunks.
        Set<HealthDataReadingDto> resultSet = new HashSet<>();

        final Calendar rangeIteratorStart = Calendar.getInstance();
        final Calendar rangeIteratorEnd = Calendar.getInstance();
        final Calendar currentEnd = Calendar.getInstance();
        rangeIteratorEnd.setTime(config.getHealthDataSyncRange().getSyncTo());
        rangeIteratorStart.setTime(config.getHealthDataSyncRange().getSyncFrom());

        long time = System.currentTimeMillis();

        List<HealthDataReadingDto> parsedReadings;

        // detailed data is requested in chunks of 45 days
        do {
            if (config.isDetailed()) {
                currentEnd.setTime(rangeIteratorStart.getTime());
                currentEnd.add(Calendar.DAY_OF_YEAR, 45);
            } else {
                currentEnd.setTime(rangeIteratorEnd.getTime());
            }

            // Clamps the final chunk so it never runs past the requested end.
            if (currentEnd.after(rangeIteratorEnd)) {
                currentEnd.setTime(rangeIteratorEnd.getTime());
            }

            SyncRangeDto syncRangeDto = new SyncRangeDto();
            syncRangeDto.setSyncFrom(rangeIteratorStart.getTime());
            syncRangeDto.setSyncTo(currentEnd.getTime());

            // A null result, from a busy flag, a failure or a null request, adds nothing but does
            // not stop the loop.
            parsedReadings = fetchReadingsChunk(config, config.isDetailed(), syncRangeDto);
            if (parsedReadings != null) {
                resultSet.addAll(parsedReadings);
            }
            // The null check on parsedReadings guarantees the strategy has parsed at least once,
            // so its filtered map exists.
            if (parsedReadings != null && strategy.getFilteredReadings() != null) {
                readings.addAll(strategy.getFilteredReadings());
            }
            // Advances by the same 45 days used for the chunk end, so consecutive chunks share
            // their boundary instant.
            rangeIteratorStart.add(Calendar.DAY_OF_YEAR, 45);
        } while (currentEnd.compareTo(rangeIteratorEnd) < 0);

        String syncRange = "Sync Range object = " + config.getHealthDataSyncRange();
        String syncRangeFrom = "Sync Range from = " + config.getHealthDataSyncRange().getSyncFrom();
        String syncRangeTo = "Sync Range to = " + config.getHealthDataSyncRange().getSyncTo();
        String fetchTime = "Fetching per activity time total: " + (System.currentTimeMillis() - time);

        return new ArrayList<>(resultSet);
    }

    /**
     * Returns null if a request is already in flight, if the strategy builds no request, or if the
     * read fails or is interrupted. Otherwise it returns the strategy's parse of the response.
     */
    public final synchronized List<HealthDataReadingDto> fetchReadingsChunk(HealthDataRequestConfig config,
                                                                            boolean detailed,
                                                                            SyncRangeDto syncRangeDto) {
        final long fetchTime = System.currentTimeMillis();
        List<HealthDataReadingDto> result = null;
        if (!syncing) {
            syncing = true;
            try {
                DataReadRequest request;
                // Detailed mode passes the chunk range. Non-detailed mode ignores syncRangeDto and
                // uses the range in the config.
                if (detailed) {
                    request = strategy.buildRangeRequest(config, syncRangeDto);
                } else {
                    request = strategy.buildRequest(config);
                }

                if (request != null) {
                    final Task<DataReadResponse> response = Fitness.getHistoryClient(contextRef.get(), account)
                            .readData(request);
                    // Blocks the calling thread until the Fit read completes. A failed task
                    // surfaces as ExecutionException.
                    final DataReadResponse dataReadResponse = Tasks.await(response);
                    result = strategy.parseResponse(dataReadResponse, config);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers up the stack can still see the
                // interruption.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so one failed chunk does not block the chunks after it.
                syncing = false;
            }
            String time = "Fetching detailed data time: " + (System.currentTimeMillis() - fetchTime);
        }
        return result;
    }
}
