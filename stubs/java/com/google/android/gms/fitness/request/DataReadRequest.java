// Stand-in for Google Fit's com.google.android.gms.fitness.request.DataReadRequest: what to read
// (raw types, or aggregates of a type or data source), over which time range and in which buckets.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    public static final int BUCKET_NONE = 0;
    public static final int BUCKET_TIME = 1;
    public static final int BUCKET_ACTIVITY_SEGMENT = 2;
    public static final int BUCKET_SESSION = 3;

    /**
     * One requested aggregate: the input type, the data source it was asked from (or null) and the
     * output type.
     */
    public static final class Aggregate {
        public final DataType input;
        public final DataSource source;
        public final DataType output;

        Aggregate(DataType input, DataSource source, DataType output) {
            this.input = input;
            this.source = source;
            this.output = output;
        }
    }

    private final List<DataType> readTypes = new ArrayList<>();
    private final List<Aggregate> aggregates = new ArrayList<>();
    private int bucketType = BUCKET_NONE;
    private long bucketMs;
    private long startMs;
    private long endMs;

    private DataReadRequest() {
    }

    public List<DataType> getDataTypes() {
        return Collections.unmodifiableList(readTypes);
    }

    public List<Aggregate> getAggregates() {
        return Collections.unmodifiableList(aggregates);
    }

    public int getBucketType() {
        return bucketType;
    }

    /**
     * Bucket length for time buckets; the minimum length for segment and session buckets.
     */
    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketMs, TimeUnit.MILLISECONDS);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMs, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMs, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final DataReadRequest request = new DataReadRequest();

        public Builder read(DataType dataType) {
            // A type can be read raw and also aggregated here; the public Builder refuses to take
            // the same type both ways.
            request.readTypes.add(dataType);
            return this;
        }

        public Builder aggregate(DataType inputType, DataType outputType) {
            // The output type is not checked against the input type; the public Builder throws
            // when the output is not an aggregate of that input.
            request.aggregates.add(new Aggregate(inputType, null, outputType));
            return this;
        }

        public Builder aggregate(DataSource dataSource, DataType outputType) {
            request.aggregates.add(new Aggregate(dataSource.getDataType(), dataSource, outputType));
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            return bucket(BUCKET_TIME, duration, unit);
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            return bucket(BUCKET_ACTIVITY_SEGMENT, minDuration, unit);
        }

        public Builder bucketBySession(int minDuration, TimeUnit unit) {
            return bucket(BUCKET_SESSION, minDuration, unit);
        }

        private Builder bucket(int type, int duration, TimeUnit unit) {
            if (request.bucketType != BUCKET_NONE) {
                throw new IllegalArgumentException("Bucketing strategy already set");
            }
            request.bucketType = type;
            // Any duration is taken, including zero or a negative one; the public Builder throws
            // unless the duration is positive.
            request.bucketMs = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            request.startMs = unit.toMillis(start);
            request.endMs = unit.toMillis(end);
            return this;
        }

        // The store is on the device; there is no server to ask as well.
        public Builder enableServerQueries() {
            return this;
        }

        public DataReadRequest build() {
            if (request.startMs <= 0 || request.endMs <= request.startMs) {
                throw new IllegalStateException("Invalid time range");
            }
            if (request.aggregates.isEmpty() && request.readTypes.isEmpty()) {
                throw new IllegalStateException("Must add at least one data type");
            }
            if (!request.aggregates.isEmpty() && request.bucketType == BUCKET_NONE) {
                throw new IllegalStateException("Must specify a bucketing strategy for aggregate requests");
            }
            return request;
        }
    }
}
