package app.healthdata.sync;

import app.healthdata.HealthDataManager;
import app.healthdata.HealthDataReader;
import app.health.sync.HealthDataSyncHelper;
import app.healthdata.filter.StepsStreamFilter;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;
import com.dalsanor.healthdata.provider.HealthDataRequestConfigImpl;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class StepsSyncer implements HealthDataReader {
    public static StepsSyncer INSTANCE = new StepsSyncer();

    public static StepsSyncer getInstance() {
        return INSTANCE;
    }

    /**
     * One total per day across all packages, with no filter; the detailed request uses the same
     * range so day keys match.
     */
    public final HealthDataRequestConfig buildDailyConfig(HealthDataType healthDataType) {
        HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder builder = new HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder();
        builder.withSyncRange(HealthDataSyncHelper.computeSyncRange(healthDataType));
        builder.withHealthDataType(healthDataType);
        builder.setTimeBucket(TimeUnit.DAYS);
        return builder.build();
    }

    @Override
    public List<HealthDataReadingDto> readData(HealthDataProviderType healthDataProviderType, HealthDataType healthDataType) {
        // Fetch un-cached data based on provided HealthDataRequestConfig
        List<HealthDataReadingDto> allPackagesDaily = HealthDataManager.getInstance().fetchData(healthDataProviderType, buildDailyConfig(healthDataType));
        // The detailed fetch runs only when daily data exists; a null or empty list is returned
        // unchanged.
        if (allPackagesDaily != null && allPackagesDaily.size() > 0) {
            List<HealthDataReadingDto> moreDaysOfSteps = HealthDataManager.getInstance().fetchData(healthDataProviderType, buildFilteredConfig(healthDataType));
            sortAndApplyOffsets(allPackagesDaily, moreDaysOfSteps);
        }
        // The returned list is the fetched one, with offsets written into its readings.
        return allPackagesDaily;
    }

    /**
     * Subtracts the per-day step sums of the detailed readings from the matching daily readings.
     * Does nothing if a detailed reading is not a step reading.
     *
     * @param moreDaysOfSteps detailed step readings
     * @param allPackagesDaily daily readings, changed in place
     */
    public final void applyStepOffsets(List<HealthDataReadingDto> moreDaysOfSteps, List<HealthDataReadingDto> allPackagesDaily) {
        if (allPackagesDaily == null || moreDaysOfSteps == null) {
            return;
        }

        // Compute step sums for each day
        Map<String, Long> stepSumByDay = new HashMap<>();
        for (HealthDataReadingDto dto : moreDaysOfSteps) {
            // Only Steps-related readings
            if (dto.getHealthDataType() != HealthDataType.STEPS) {
                return;
            }

            Long sum = stepSumByDay.get(dto.getStartTimeDayString());
            sum = sum != null ? sum : 0;

            // A reading whose value can't be read adds nothing but still records its day, so that
            // day gets an offset.
            try {
                sum += (long) dto.getHealthDataType().getReadingValue(dto);
            } catch (Exception e) {
            }
            stepSumByDay.put(dto.getStartTimeDayString(), sum);
        }

        // Apply offsets
        for (HealthDataReadingDto dto : allPackagesDaily) {
            Long dayStepOffset = stepSumByDay.get(dto.getStartTimeDayString());
            if (dayStepOffset != null) {
                try {
                    // Example: daily 10,000, detailed sum 2,500 gives 7,500. The result is not
                    // clamped and may go negative; exceptions are swallowed and the loop moves on.
                    long steps = (long) dto.getHealthDataType().getReadingValue(dto);
                    steps -= dayStepOffset; // Subtract the detailed step sum of that day
                    // Set new value
                    dto.getHealthDataType().setReadingValue(dto, String.valueOf(steps));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Sorts the detailed readings and subtracts their per-day sums from the daily readings.
     *
     * @param allPackagesDaily all day steps for all apps
     * @param moreDaysOfSteps detailed step readings
     * @return all package daily data with offsets applied in place
     */
    public List<HealthDataReadingDto> sortAndApplyOffsets(List<HealthDataReadingDto> allPackagesDaily, List<HealthDataReadingDto> moreDaysOfSteps) {
        // Sorting uses the readings' natural order and changes the caller's list; the sums do not
        // depend on it.
        if (moreDaysOfSteps != null) {
            Collections.sort(moreDaysOfSteps);
            applyStepOffsets(moreDaysOfSteps, allPackagesDaily);
        }
        return allPackagesDaily;
    }

    /**
     * Detailed readings through StepsStreamFilter over the same range as the daily config.
     */
    public final HealthDataRequestConfig buildFilteredConfig(HealthDataType healthDataType) {
        HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder builder = new HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder();
        builder.setFilter(new StepsStreamFilter());
        builder.setDetailed(true);
        builder.setSyncRange(HealthDataSyncHelper.computeSyncRange(healthDataType));
        builder.setHealthDataType(healthDataType);
        return builder.build();
    }

}
