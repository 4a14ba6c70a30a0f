// Stand-in for Google Fit's com.google.android.gms.fitness.data.DataPoint: one reading of a data
// type over a time interval, with the source that recorded it.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Times are kept in milliseconds, so a finer unit passed to setTimeInterval is truncated. The
 * builder hands out its single point, so fields set after build change that same point.
 */
public final class DataPoint {
    private final DataSource dataSource;
    private final Map<Field, Value> values = new HashMap<>();
    private long startMs;
    private long endMs;

    private DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataSource getOriginalDataSource() {
        return dataSource;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMs, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMs, TimeUnit.MILLISECONDS);
    }

    /**
     * A field never set reads as 0.
     */
    public Value getValue(Field field) {
        Value value = values.get(field);
        return value != null ? value : new Value(0);
    }

    @Override
    public String toString() {
        return "DataPoint{" + getDataType() + " " + values + " [" + startMs + ", " + endMs + ") " + dataSource.getAppPackageName() + "}";
    }

    public static final class Builder {
        private final DataPoint point;

        private Builder(DataSource dataSource) {
            point = new DataPoint(dataSource);
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            point.startMs = unit.toMillis(startTime);
            point.endMs = unit.toMillis(endTime);
            return this;
        }

        public Builder setField(Field field, int value) {
            point.values.put(field, new Value(value));
            return this;
        }

        public Builder setField(Field field, float value) {
            point.values.put(field, new Value(value));
            return this;
        }

        public DataPoint build() {
            return point;
        }
    }
}
