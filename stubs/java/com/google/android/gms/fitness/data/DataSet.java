// Stand-in for Google Fit's com.google.android.gms.fitness.data.DataSet: the data points of one
// data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final List<DataPoint> dataPoints = new ArrayList<>();

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }

    public static final class Builder {
        private final DataSet set;

        private Builder(DataSource dataSource) {
            // The data source is dropped here; the public DataSet keeps it and returns it from
            // getDataSource.
            set = new DataSet();
        }

        public Builder add(DataPoint dataPoint) {
            set.dataPoints.add(dataPoint);
            return this;
        }

        public DataSet build() {
            return set;
        }
    }
}
