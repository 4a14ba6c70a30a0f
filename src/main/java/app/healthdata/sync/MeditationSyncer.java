/*
 * Reads meditation readings in one detailed request through the health data manager, filtered by
 * the meditation app rules, with a manufacturer mapping and one bucket per minute. Each read
 * builds a new filter and mapping from the application context, so no state is kept between calls.
 */
package app.healthdata.sync;

import app.healthdata.HealthDataManager;
import app.healthdata.HealthDataReader;
import app.health.sync.HealthDataSyncHelper;
import app.healthdata.filter.MeditationAppFilter;

import com.dalsanor.Application;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;
import com.dalsanor.healthdata.provider.HealthDataRequestConfigImpl;
import com.dalsanor.healthdata.provider.HealthDataType;
import com.dalsanor.healthymind.entity.MeditationApp;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MeditationSyncer implements HealthDataReader {

    @Override
    public List<HealthDataReadingDto> readData(HealthDataProviderType healthDataProviderType, HealthDataType healthDataType) {
        // Fetch cached data based on provided HealthDataRequestConfig
        return HealthDataManager.getInstance().fetchData(healthDataProviderType, buildMeditationConfig(healthDataType));
    }

    public final HealthDataRequestConfig buildMeditationConfig(HealthDataType healthDataType) {
        HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder builder = new HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder();
        builder.setFilter(new MeditationAppFilter(Application.getAppContext()));
        builder.setManufacturersMap(MeditationApp.prepareManufacturerMapping(Application.getAppContext()));
        builder.setDetailed(true);
        // The range is always computed for meditation minutes, while the requested type comes from
        // the caller, so the two can differ if another type is passed.
        builder.setSyncRange(HealthDataSyncHelper.computeSyncRange(HealthDataType.MEDITATION_MINUTES));
        builder.setHealthDataType(healthDataType);
        builder.setTimeBucket(TimeUnit.MINUTES);
        return builder.build();
    }

}
