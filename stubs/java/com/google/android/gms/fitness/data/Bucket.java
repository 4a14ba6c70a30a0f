// Stand-in for Google Fit's com.google.android.gms.fitness.data.Bucket: the aggregated data sets of
// one time bucket, activity segment or session.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    private final long startMs;
    private final long endMs;
    private final String activity;
    private final List<DataSet> dataSets;

    public Bucket(long startMs, long endMs, String activity, List<DataSet> dataSets) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.activity = activity;
        this.dataSets = dataSets;
    }

    public String getActivity() {
        return activity;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMs, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMs, TimeUnit.MILLISECONDS);
    }
}
