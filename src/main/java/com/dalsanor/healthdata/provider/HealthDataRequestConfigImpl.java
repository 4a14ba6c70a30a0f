/*
 * Holds request settings in public mutable fields that the nested builder writes and the getters
 * read back. Analytics defaults to on, and every other field stays null or false until it is set.
 * The builder wraps a single config created along with it, and build returns that same instance,
 * so builder calls made after build still change a config that has already been handed out.
 */
package com.dalsanor.healthdata.provider;

import app.healthdata.provider.filter.ReadingFilter;

import com.dalsanor.healthdata.dto.SyncRangeDto;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of the {@link HealthDataRequestConfig}
 */
public class HealthDataRequestConfigImpl implements HealthDataRequestConfig {

    /**
     * May stay null; getManufacturer then returns its fallback.
     */
    public Map<String, String> mManufacturersMap;
    public HealthDataType mHealthDataType;
    public SyncRangeDto mSyncRangeDto;
    public ReadingFilter mFilter;
    public TimeUnit mTimeUnit;
    /**
     * Starts true, so analytics stays on unless setAnalyticsEnabled(false) is called.
     */
    public boolean mAnalyticsEnabled = true;
    public boolean mDetailed;

    public HealthDataRequestConfigImpl() {
    }

    @Override
    public ReadingFilter getFilter() {
        return mFilter;
    }

    @Override
    public SyncRangeDto getHealthDataSyncRange() {
        return mSyncRangeDto;
    }

    @Override
    public HealthDataType getHealthDataType() {
        return mHealthDataType;
    }

    @Override
    public String getManufacturer(String constructorName) {
        // Looks the name up only when a map was set; a missing map, a missing key or a null
        // mapping all fall through to the fixed default string.
        String res = null;
        if (mManufacturersMap != null) {
            res = mManufacturersMap.get(constructorName);
        }
        return res != null ? res : "Google";
    }


    @Override
    public TimeUnit getTimeBucket() {
        return mTimeUnit;
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return mAnalyticsEnabled;
    }

    @Override
    public boolean isDetailed() {
        return mDetailed;
    }

    public static class HealthDataRequestConfigImplBuilder implements HealthDataRequestConfigBuilder {

        /**
         * The one instance that every setter writes and build returns.
         */
        public final HealthDataRequestConfigImpl config = new HealthDataRequestConfigImpl();

        @Override
        public HealthDataRequestConfigBuilder setHealthDataType(HealthDataType healthDataType) {
            // The with variants return the concrete builder type, so a chain started with them can
            // still reach setFilter, which the interface does not declare.
            return withHealthDataType(healthDataType);
        }

        @Override
        public HealthDataRequestConfigBuilder setSyncRange(SyncRangeDto simpleRangeDto) {
            return withSyncRange(simpleRangeDto);
        }

        @Override
        public HealthDataRequestConfigBuilder setAnalyticsEnabled(boolean enabled) {
            config.mAnalyticsEnabled = enabled;
            return this;
        }

        @Override
        public HealthDataRequestConfigBuilder setDetailed(boolean isDetailed) {
            config.mDetailed = isDetailed;
            return this;
        }

        /**
         * The only way to set the filter, since the builder interface has no setter for it.
         */
        public HealthDataRequestConfigBuilder setFilter(ReadingFilter filter) {
            config.mFilter = filter;
            return this;
        }

        @Override
        public HealthDataRequestConfigBuilder setTimeBucket(TimeUnit bucket) {
            config.mTimeUnit = bucket;
            return this;
        }

        @Override
        public HealthDataRequestConfigBuilder setManufacturersMap(Map<String, String> manufacturersMap) {
            config.mManufacturersMap = manufacturersMap;
            return this;
        }

        @Override
        public HealthDataRequestConfig build() {
            // Returns the shared instance rather than a copy, so calling build twice gives the
            // same object.
            return config;
        }


        public HealthDataRequestConfigImplBuilder withHealthDataType(
                HealthDataType healthDataType
        ) {
            config.mHealthDataType = healthDataType;
            return this;
        }

        public HealthDataRequestConfigImplBuilder withSyncRange(
                SyncRangeDto simpleRangeDto
        ) {
            config.mSyncRangeDto = simpleRangeDto;
            return this;
        }
    }
}
