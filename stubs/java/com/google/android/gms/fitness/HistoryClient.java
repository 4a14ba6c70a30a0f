// Stand-in for Google Fit's com.google.android.gms.fitness.HistoryClient: the device's fitness store
// for one app and account. It holds the data points inserted into it and answers reads from them:
// raw points by type, or aggregates per time bucket, activity segment or session (activity segments
// stand in for sessions here). An aggregated point keeps the source of its raw points when they
// share one, and otherwise takes the source asked for (or a derived Google Play services source).
// Task results come from the real com.google.android.gms.tasks.Tasks.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Points inserted through any client go into one list that every client built for the same
 * application context and account id shares, with the empty string used when no account is given.
 * Each read works on a copy of that list and matches points by data type identity and by start
 * time alone, within [start, end) of the request or bucket.
 */
public class HistoryClient {
    private static final Map<Context, Map<String, List<DataPoint>>> STORES = new WeakHashMap<>();
    private static final String[] ACTIVITY_NAMES = {"in_vehicle", "biking", "on_foot", "still", "unknown", "tilting", "other", "walking", "running"};
    private static final String GMS = "com.google.android.gms";

    private final List<DataPoint> store;

    HistoryClient(Context context, GoogleSignInAccount account) {
        synchronized (STORES) {
            Map<String, List<DataPoint>> byAccount = STORES.get(context.getApplicationContext());
            if (byAccount == null) {
                byAccount = new HashMap<>();
                STORES.put(context.getApplicationContext(), byAccount);
            }
            String key = account != null ? account.getId() : "";
            List<DataPoint> points = byAccount.get(key);
            if (points == null) {
                points = new ArrayList<>();
                byAccount.put(key, points);
            }
            store = points;
        }
    }

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (store) {
            store.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        long from = request.getStartTime(TimeUnit.MILLISECONDS);
        long to = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataPoint> points;
        synchronized (store) {
            points = new ArrayList<>(store);
        }
        List<DataSet> dataSets = new ArrayList<>();
        for (DataType type : request.getDataTypes()) {
            // Raw points come back grouped by their source.
            Map<DataSource, DataSet.Builder> bySource = new LinkedHashMap<>();
            for (DataPoint point : select(points, type, from, to)) {
                DataSet.Builder builder = bySource.get(point.getOriginalDataSource());
                if (builder == null) {
                    builder = DataSet.builder(point.getOriginalDataSource());
                    bySource.put(point.getOriginalDataSource(), builder);
                }
                builder.add(point);
            }
            for (DataSet.Builder builder : bySource.values()) {
                dataSets.add(builder.build());
            }
        }
        List<Bucket> buckets = new ArrayList<>();
        if (!request.getAggregates().isEmpty()) {
            long length = request.getBucketDuration(TimeUnit.MILLISECONDS);
            if (request.getBucketType() == DataReadRequest.BUCKET_TIME) {
                // Time buckets step from the request start and the last one is cut at the end
                // time. Each is named "unknown" (table index 4), and buckets without matching
                // points are dropped, so 0 to 25 h in 10 h steps gives at most [0,10), [10,20) and
                // [20,25).
                for (long start = from; start < to; start += length) {
                    addBucket(buckets, request, points, start, Math.min(start + length, to), 4);
                }
            } else {
                for (DataPoint segment : select(points, DataType.TYPE_ACTIVITY_SEGMENT, from, to)) {
                    long start = segment.getStartTime(TimeUnit.MILLISECONDS);
                    long end = segment.getEndTime(TimeUnit.MILLISECONDS);
                    if (end - start >= length) {
                        addBucket(buckets, request, points, start, end, segment.getValue(Field.FIELD_ACTIVITY).asInt());
                    }
                }
            }
        }
        return Tasks.forResult(new DataReadResponse(buckets, dataSets));
    }

    private static List<DataPoint> select(List<DataPoint> points, DataType type, long from, long to) {
        List<DataPoint> result = new ArrayList<>();
        for (DataPoint point : points) {
            long start = point.getStartTime(TimeUnit.MILLISECONDS);
            if (point.getDataType() == type && start >= from && start < to) {
                result.add(point);
            }
        }
        return result;
    }

    /**
     * Adds a bucket holding one aggregated data set per requested aggregate that has data in it.
     */
    private static void addBucket(List<Bucket> buckets, DataReadRequest request, List<DataPoint> points, long start, long end, int activity) {
        List<DataSet> sets = new ArrayList<>();
        for (DataReadRequest.Aggregate aggregate : request.getAggregates()) {
            List<DataPoint> raw = select(points, aggregate.input, start, end);
            if (raw.isEmpty()) {
                continue;
            }
            DataSource source = aggregateSource(aggregate, raw);
            DataSet.Builder set = DataSet.builder(source);
            if (aggregate.output == DataType.AGGREGATE_ACTIVITY_SUMMARY) {
                // One summary point per activity: its id and the summed duration in milliseconds.
                Map<Integer, Long> durations = new LinkedHashMap<>();
                for (DataPoint point : raw) {
                    int id = point.getValue(Field.FIELD_ACTIVITY).asInt();
                    long duration = point.getEndTime(TimeUnit.MILLISECONDS) - point.getStartTime(TimeUnit.MILLISECONDS);
                    durations.put(id, durations.containsKey(id) ? durations.get(id) + duration : duration);
                }
                for (Map.Entry<Integer, Long> entry : durations.entrySet()) {
                    // Each duration is summed as a long and then stored as an int, so totals past
                    // Integer.MAX_VALUE milliseconds wrap.
                    set.add(DataPoint.builder(source).setTimeInterval(start, end, TimeUnit.MILLISECONDS)
                            .setField(Field.FIELD_ACTIVITY, entry.getKey())
                            .setField(Field.FIELD_DURATION, entry.getValue().intValue()).build());
                }
            } else {
                Field field = aggregate.input.getFields().get(0);
                double sum = 0;
                for (DataPoint point : raw) {
                    sum += point.getValue(field).asFloat();
                }
                set.add(DataPoint.builder(source).setTimeInterval(start, end, TimeUnit.MILLISECONDS)
                        .setField(field, (float) sum).build());
            }
            sets.add(set.build());
        }
        if (!sets.isEmpty()) {
            String name = activity >= 0 && activity < ACTIVITY_NAMES.length ? ACTIVITY_NAMES[activity] : activity == 45 ? "meditation" : "other";
            buckets.add(new Bucket(name, sets));
        }
    }

    private static DataSource aggregateSource(DataReadRequest.Aggregate aggregate, List<DataPoint> raw) {
        DataSource common = raw.get(0).getOriginalDataSource();
        for (DataPoint point : raw) {
            if (point.getOriginalDataSource() != common) {
                common = null;
                break;
            }
        }
        if (common == null && aggregate.source != null && aggregate.source.getDataType() == aggregate.output) {
            return aggregate.source;
        }
        if (common != null && common.getDataType() == aggregate.output) {
            return common;
        }
        return new DataSource.Builder().setDataType(aggregate.output).setType(DataSource.TYPE_DERIVED)
                .setAppPackageName(common != null ? common.getAppPackageName() : GMS)
                .setStreamName(common != null ? common.getStreamName() : "aggregated")
                .setDevice(common != null ? common.getDevice() : null).build();
    }
}
