/*
 * Describes one read request to a provider: the reading type, the sync range, a reading filter,
 * the time bucket, analytics and detail flags, and a lookup from provider name to manufacturer.
 * The nested builder interface sets these values, and build returns the finished config.
 */
package com.dalsanor.healthdata.provider;

import app.healthdata.provider.filter.ReadingFilter;

import com.dalsanor.healthdata.dto.SyncRangeDto;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Abstraction for the Health Data Request
 */
public interface HealthDataRequestConfig extends Serializable {

    HealthDataType getHealthDataType();

    SyncRangeDto getHealthDataSyncRange();

    ReadingFilter getFilter();

    boolean isAnalyticsEnabled();

    boolean isDetailed();

    TimeUnit getTimeBucket();

    /**
     * The argument is the key into the manufacturers map supplied through the builder.
     */
    String getManufacturer(String providerName);

    interface HealthDataRequestConfigBuilder {

        HealthDataRequestConfigBuilder setHealthDataType(HealthDataType healthDataType);

        HealthDataRequestConfigBuilder setSyncRange(SyncRangeDto simpleRangeDto);

        HealthDataRequestConfigBuilder setManufacturersMap(Map<String,String> manufacturersMap);

        HealthDataRequestConfigBuilder setTimeBucket(TimeUnit bucket);

        HealthDataRequestConfigBuilder setAnalyticsEnabled(boolean enabled);

        HealthDataRequestConfigBuilder setDetailed(boolean isDetailed);

        HealthDataRequestConfig build();
    }
}
