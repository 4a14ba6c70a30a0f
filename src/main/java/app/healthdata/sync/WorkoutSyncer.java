/*
 * Builds workout results from two fetches over one date range: daily totals across all packages
 * and detailed readings passed through the step and activity filter. Steps and calories are split
 * out of each; StepsSyncer subtracts detailed step sums from the daily totals, and CaloriesSyncer
 * turns detailed calories into estimates with weight attached. A set combines both, so equal
 * readings appear once and order is lost.
 */
package app.healthdata.sync;

import app.healthdata.HealthDataManager;
import app.healthdata.HealthDataReader;
import app.health.sync.HealthDataSyncHelper;
import app.healthdata.filter.CompositeFilter;

import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;
import com.dalsanor.healthdata.provider.HealthDataRequestConfigImpl;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkoutSyncer implements HealthDataReader {

    public static WorkoutSyncer INSTANCE = new WorkoutSyncer();

    public static WorkoutSyncer getInstance() {
        return INSTANCE;
    }

    public final HealthDataRequestConfig buildWorkoutConfig(HealthDataType healthDataType, SyncRangeDto syncRange) {
        HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder builder = new HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder();
        builder.setFilter(new CompositeFilter());
        builder.setDetailed(true);
        builder.setSyncRange(syncRange);
        builder.setHealthDataType(healthDataType);
        return builder.build();
    }

    @Override
    public List<HealthDataReadingDto> readData(HealthDataProviderType healthDataProviderType, HealthDataType healthDataType) {
        // Get weight first
        List<HealthDataReadingDto> weightReadings = CaloriesSyncer.getInstance().fetchWeight(healthDataProviderType);

        // Get calories and step ranges
        SyncRangeDto syncRange = HealthDataSyncHelper.computeSyncRange(HealthDataType.EXPENDED_CALORIES);
        SyncRangeDto syncRangeSteps = HealthDataSyncHelper.computeSyncRange(HealthDataType.STEPS);
        // Widen the range to cover both calories and steps
        if (syncRange.getSyncFrom().after(syncRangeSteps.getSyncFrom())) {
            syncRange.setSyncFrom(syncRangeSteps.getSyncFrom());
        }
        if (syncRange.getSyncTo().before(syncRangeSteps.getSyncTo())) {
            syncRange.setSyncTo(syncRangeSteps.getSyncTo());
        }

        // Get uncached activity data from all packages
        List<HealthDataReadingDto> allPackagesReadings = HealthDataManager.getInstance().fetchData(healthDataProviderType, buildDailyUncachedConfig(HealthDataType.WORKOUT, syncRange));
        // With no daily totals nothing can be offset or merged, so the detailed fetch is skipped
        // and the null or empty list is returned as is.
        if (allPackagesReadings != null && allPackagesReadings.size() > 0) {
            // Get cached activity data
            List<HealthDataReadingDto> selectedPackagesReadings = HealthDataManager.getInstance().fetchData(healthDataProviderType, buildWorkoutConfig(healthDataType, syncRange));

            // Merge data
            HashSet<HealthDataReadingDto> result = new HashSet<>();

            // (1) Add steps readings
            StepsSyncer stepsSyncer = StepsSyncer.getInstance();
            List<HealthDataReadingDto> stepsReadings = filterByType(allPackagesReadings, HealthDataType.STEPS);
            // Detailed step sums per day are subtracted in place from the daily step readings, so
            // stepsReadings already holds the offset totals.
            stepsSyncer.sortAndApplyOffsets(stepsReadings, filterByType(selectedPackagesReadings, HealthDataType.STEPS));
            result.addAll(stepsReadings);

            // (2) Add calories readings
            CaloriesSyncer caloriesSyncer = CaloriesSyncer.getInstance();
            List<HealthDataReadingDto> caloriesWorkoutPackageReadings = filterByType(allPackagesReadings, HealthDataType.EXPENDED_CALORIES);
            List<HealthDataReadingDto> caloriesStreamReadings = filterByType(selectedPackagesReadings, HealthDataType.EXPENDED_CALORIES);
            // Returns the detailed calorie readings left after removing resting calories, plus
            // partner weight copies when a Google account is held; without daily calorie totals it
            // returns the weight readings instead.
            List<HealthDataReadingDto> mergedCalories = caloriesSyncer.mergeReadings(caloriesWorkoutPackageReadings, caloriesStreamReadings, weightReadings);
            result.addAll(mergedCalories);

            return new ArrayList<>(result);
        }
        return allPackagesReadings;
    }

    /**
     * Null input gives an empty list; the list is new but the readings in it are the same objects,
     * so later in-place changes reach the source readings too.
     */
    public final List<HealthDataReadingDto> filterByType(List<HealthDataReadingDto> selectedPackagesReadings, HealthDataType exercise_sessions) {
        List<HealthDataReadingDto> result = new ArrayList<>();
        if (selectedPackagesReadings != null) {
            for (HealthDataReadingDto dto : selectedPackagesReadings) {
                if (dto.getHealthDataType() == exercise_sessions) {
                    result.add(dto);
                }
            }
        }
        return result;
    }

    /**
     * No filter and one bucket per day: a single total per day across all packages, the baseline
     * the detailed readings are set against.
     */
    public final HealthDataRequestConfig buildDailyUncachedConfig(HealthDataType healthDataType, SyncRangeDto syncRange) {
        HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder builder = new HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder();
        builder.setDetailed(false);
        builder.setSyncRange(syncRange);
        builder.setHealthDataType(healthDataType);
        builder.setTimeBucket(TimeUnit.DAYS);
        return builder.build();
    }

}
