// Stand-in for the Samsung Health SDK's com.samsung.android.sdk.healthdata.HealthDataResolver, with
// the shrunk filter factories SHealthProvider calls (a: equal to, b: greater than). It answers reads
// from the rows held per data type, filtered and sorted as the request asks; nothing on this device
// writes rows, so a read finds none unless a run puts some in.
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import app.healthdata.ipc.HealthConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class HealthDataResolver {
    public static final Map<String, List<Map<String, Object>>> rows = new HashMap<>();

    public enum SortOrder {
        ASC, DESC
    }

    public static class Filter {
        private final String property;
        private final Object value;
        private final boolean greater;

        private Filter(String property, Object value, boolean greater) {
            this.property = property;
            this.value = value;
            this.greater = greater;
        }

        public static Filter a(String property, Object value) {
            return new Filter(property, value, false);
        }

        public static Filter b(String property, long value) {
            return new Filter(property, value, true);
        }

        boolean matches(Map<String, Object> row) {
            Object v = row.get(property);
            if (greater) {
                return v instanceof Number && ((Number) v).longValue() > ((Number) value).longValue();
            }
            return v != null && String.valueOf(v).equals(String.valueOf(value));
        }
    }

    public static class ReadRequest {
        String dataType;
        Filter filter;
        String sortProperty;
        SortOrder sortOrder;

        public static class Builder {
            private final ReadRequest request = new ReadRequest();

            public Builder setDataType(String dataType) {
                request.dataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                request.filter = filter;
                return this;
            }

            public Builder setSort(String property, SortOrder order) {
                request.sortProperty = property;
                request.sortOrder = order;
                return this;
            }

            public ReadRequest build() {
                if (request.dataType == null) {
                    throw new IllegalArgumentException("data type is null");
                }
                return request;
            }
        }
    }

    public static class ReadResult {
        private final Cursor cursor;

        ReadResult(Cursor cursor) {
            this.cursor = cursor;
        }

        public Cursor getResultCursor() {
            return cursor;
        }
    }

    private final HealthConnection connection;

    /**
     * The handler is ignored, unlike the SDK, which delivers results through it; here the result
     * is ready before read returns.
     */
    public HealthDataResolver(HealthConnection connection, Handler handler) {
        this.connection = connection;
    }

    public HealthResultHolder<ReadResult> read(final ReadRequest request) {
        if (!connection.connected) {
            throw new IllegalStateException("Not connected to S Health");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        TreeSet<String> columns = new TreeSet<>();
        synchronized (rows) {
            List<Map<String, Object>> all = rows.get(request.dataType);
            for (Map<String, Object> row : all != null ? all : Collections.<Map<String, Object>>emptyList()) {
                if (request.filter == null || request.filter.matches(row)) {
                    found.add(row);
                    columns.addAll(row.keySet());
                }
            }
        }
        if (request.sortProperty != null) {
            // Values are compared as strings, unlike the SDK, which orders numbers by value, so
            // ascending longs 9 and 10 come out as 10 then 9.
            Collections.sort(found, (x, y) -> {
                int c = String.valueOf(x.get(request.sortProperty)).compareTo(String.valueOf(y.get(request.sortProperty)));
                return request.sortOrder == SortOrder.DESC ? -c : c;
            });
        }
        // Columns are the sorted union of the matching rows' keys rather than the data type's
        // fixed columns, so an empty result has no columns and getColumnIndex gives -1.
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (Map<String, Object> row : found) {
            Object[] values = new Object[columns.size()];
            int i = 0;
            for (String column : columns) {
                values[i++] = row.get(column);
            }
            cursor.addRow(values);
        }
        return new HealthResultHolder<>(new ReadResult(cursor));
    }
}
