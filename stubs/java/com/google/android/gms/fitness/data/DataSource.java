// Stand-in for Google Fit's com.google.android.gms.fitness.data.DataSource: which app, device and
// stream a data point came from.
package com.google.android.gms.fitness.data;

/**
 * This stub has no equals, so two sources with the same stream identifier are still different
 * objects; the public DataSource compares them by stream identifier.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private DataType dataType;
    private int type;
    private String streamName = "";
    private String appPackageName;
    private Device device;

    private DataSource() {
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * type:dataType:package[:manufacturer:model:uid][:streamName]; the stream name is "" when unset.
     */
    public String getStreamIdentifier() {
        StringBuilder id = new StringBuilder(type == TYPE_RAW ? "raw" : "derived").append(':').append(dataType.getName());
        id.append(':').append(appPackageName);
        if (device != null) {
            id.append(':').append(device.getManufacturer()).append(':').append(device.getModel()).append(':').append(device.getUid());
        }
        if (!streamName.isEmpty()) {
            id.append(':').append(streamName);
        }
        return id.toString();
    }

    @Override
    public String toString() {
        return "DataSource{" + getStreamIdentifier() + "}";
    }

    public static final class Builder {
        private final DataSource source = new DataSource();

        public Builder setDataType(DataType dataType) {
            source.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            source.type = type;
            return this;
        }

        public Builder setStreamName(String streamName) {
            source.streamName = streamName != null ? streamName : "";
            return this;
        }

        public Builder setAppPackageName(String appPackageName) {
            source.appPackageName = appPackageName;
            return this;
        }

        public Builder setDevice(Device device) {
            source.device = device;
            return this;
        }

        public DataSource build() {
            if (source.dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            return source;
        }
    }
}
