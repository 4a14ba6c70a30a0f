/*
 * Estimates calories for detailed readings by removing a per-day resting share. A daily
 * all-package total and detailed readings carrying the activity type filter are fetched over one
 * range. computeDailyRatios divides each day's calories outside the detailed readings by the time
 * outside them, and mergeReadings subtracts that rate times each reading's active duration,
 * dropping readings left at zero or below. Weight readings are fetched too, and with a held Google
 * account a timed weight copy is inserted after each calorie reading.
 */
package app.healthdata.sync;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.healthdata.HealthDataManager;
import app.healthdata.HealthDataReader;
import app.fitness.sync.strategy.CaloriesStrategy;
import app.health.sync.GoogleAccountHolder;
import app.health.sync.HealthDataSyncHelper;
import app.healthdata.filter.ActivityTypeFilter;
import app.healthdata.filter.CaloriesStreamFilter;

import com.dalsanor.Application;
import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataGenericDoubleValueDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;
import com.dalsanor.healthdata.provider.HealthDataRequestConfigImpl;
import com.dalsanor.healthdata.provider.HealthDataType;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CaloriesSyncer implements HealthDataReader {

    /**
     * Shared instance, also used by WorkoutSyncer; the class has no instance fields, so calls
     * share no state through it.
     */
    public static final CaloriesSyncer INSTANCE = new CaloriesSyncer();

    public static CaloriesSyncer getInstance() {
        return INSTANCE;
    }

    /**
     * Expended calories are requested whatever type is passed in.
     */
    @Override
    public List<HealthDataReadingDto> readData(HealthDataProviderType healthDataProviderType, HealthDataType healthDataType) {

        // Get weight first
        List<HealthDataReadingDto> weightReadings = fetchWeight(healthDataProviderType);

        // Get uncached activity data and cached
        SyncRangeDto syncRange = HealthDataSyncHelper.computeSyncRange(HealthDataType.EXPENDED_CALORIES);
        // Both fetches use the same range object, so the day keys of totals and detailed readings
        // line up in computeDailyRatios.
        List<HealthDataReadingDto> allPackagesReadings = HealthDataManager.getInstance().fetchData(healthDataProviderType, buildUncachedConfig(HealthDataType.EXPENDED_CALORIES, syncRange));
        List<HealthDataReadingDto> selectedPackagesReadings = HealthDataManager.getInstance().fetchData(healthDataProviderType, buildCachedConfig(HealthDataType.EXPENDED_CALORIES, syncRange));
        return mergeReadings(allPackagesReadings, selectedPackagesReadings, weightReadings);
    }

    /**
     * Example: called at 15:30 on day 1000, the end is midnight starting day 1001 and the start is
     * midnight starting day 100, so the range covers today plus the 900 days before.
     */
    public final SyncRangeDto createSyncRange() {
        SyncRangeDto syncRange = new SyncRangeDto();
        Calendar beginCalendar = Calendar.getInstance();

        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
        beginCalendar.set(Calendar.MINUTE, 0);
        beginCalendar.set(Calendar.SECOND, 0);
        beginCalendar.set(Calendar.MILLISECOND, 0);
        beginCalendar.add(Calendar.DAY_OF_YEAR, 1);

        syncRange.setSyncTo(beginCalendar.getTime());
        // Start 900 days before the beginning of today
        beginCalendar.add(Calendar.DAY_OF_YEAR, -901);
        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
        beginCalendar.set(Calendar.MINUTE, 0);
        beginCalendar.set(Calendar.SECOND, 0);
        beginCalendar.set(Calendar.MILLISECOND, 0);
        syncRange.setSyncFrom(beginCalendar.getTime());
        return syncRange;
    }

    @NonNull
    public List<HealthDataReadingDto> mergeReadings(List<HealthDataReadingDto> allPackagesReadings, List<HealthDataReadingDto> selectedPackagesReadings, List<HealthDataReadingDto> weightReadings) {

        CaloriesStreamFilter caloriesFilter = new CaloriesStreamFilter();

        // Nothing to merge: return the weight readings
        if (allPackagesReadings == null || allPackagesReadings.size() <= 0) {
            // Without daily totals no rate exists, so detailed readings are dropped and only
            // weight, or an empty list, is returned.
            return weightReadings != null ? weightReadings : new ArrayList<HealthDataReadingDto>();
        }

        // Prepare for merging and filtering
        List<HealthDataReadingDto> selectedCache = (selectedPackagesReadings != null) ? selectedPackagesReadings : new ArrayList<HealthDataReadingDto>();
        Map<String, Double> caloriesDailyActivePerMinute = computeDailyRatios(allPackagesReadings, selectedCache);
        // The cached list is changed in place; after each remove, i-- keeps the next element from
        // being skipped.
        for (int i = 0; i < selectedCache.size(); i++) {
            HealthDataReadingDto dto = selectedCache.get(i);
            if (dto.getHealthDataType() != HealthDataType.EXPENDED_CALORIES) {
                continue;
            }
            Double activeCaloriesPerMinute = caloriesDailyActivePerMinute.get(dto.getStartTimeDayString());
            // Only readings with a rate for their day that the stream filter rejects are reduced;
            // calorie readings the filter accepts, or from days without a rate, are removed.
            if (activeCaloriesPerMinute != null && !caloriesFilter.accept(dto)) {
                // Example: value "500", rate 2.0, active duration 100 gives 500 - 200 = 300.
                // Float.valueOf also accepts a decimal string such as "500.5".
                int calories = (int) (Float.valueOf(dto.getWorkout().getEnergyExpenditure().getValue()) - Math.round(activeCaloriesPerMinute * dto.getActiveDuration()));
                // The cast drops any fraction, so 300.5 is stored as "300".
                dto.getWorkout().getEnergyExpenditure().setValue(String.valueOf(calories));
                // The value is already rewritten before a reading at or below zero is removed.
                if (calories <= 0) {
                    selectedCache.remove(i);
                    i--;
                }
            } else {
                selectedCache.remove(i);
                i--;
            }
        }

        List<HealthDataReadingDto> readings = (weightReadings != null) ? weightReadings : new ArrayList<HealthDataReadingDto>();
        // Partner ids need the account id, so partner readings are added only while a Google
        // account is held.
        if (GoogleAccountHolder.getInstance().getAccount() != null) {
            // Partner copies go into the detailed list; the placeholder goes into the weight list,
            // which is the caller's list when one was given.
            addPartnerReadings(selectedCache, readings);
        }

        // The HashSet removes readings equal under their equals method and does not keep order, so
        // partners may no longer follow their owners.
        return new ArrayList<HealthDataReadingDto>(new HashSet<>(selectedCache));
    }

    /**
     * Rate per day = (total − detailed calories) / (day time − detailed active duration). Example:
     * total 2000, detailed 500, day time 3000, active 1500 gives 1500 / 1500 = 1.0.
     */
    public final Map<String, Double> computeDailyRatios(List<HealthDataReadingDto> allPackagesReadings, List<HealthDataReadingDto> selectedPackagesReadings) {
        Map<String, HealthDataReadingDto> caloriesReadingByDayAll = mapByDay(allPackagesReadings);
        // Detailed readings are reduced to one per day first, so each day yields one rate.
        List<HealthDataReadingDto> caloriesReadingsCached = dedupeByDay(selectedPackagesReadings);

        Map<String, Double> result = new HashMap<>();
        for (HealthDataReadingDto cachedReading : caloriesReadingsCached) {

            // Only Calories-related readings
            if (cachedReading.getHealthDataType() != HealthDataType.EXPENDED_CALORIES) {
                continue;
            }

            // All-packages reading of the same day
            HealthDataReadingDto readingDto = caloriesReadingByDayAll.get(cachedReading.getStartTimeDayString());

            // Days missing from the totals get no rate, and mergeReadings then drops their
            // detailed readings.
            if (readingDto != null) {

                // Get total and cached calories
                double allCalories = Float.valueOf(readingDto.getWorkout().getEnergyExpenditure().getValue());
                double cachedCalories = Float.valueOf(cachedReading.getWorkout().getEnergyExpenditure().getValue());

                double cachedDuration = cachedReading.getActiveDuration();
                long totalDayTimeInMinutes;

                // Check if this is a past-day calculation
                boolean isPastDayCalculation = cachedReading.getEndTime().before(new Date());
                if (isPastDayCalculation) {
                    // Past day: the reading's full duration, scaled by 1000
                    totalDayTimeInMinutes = readingDto.getDuration() * 1000L;
                } else {
                    // Today duration is calculated as beginning of today to now
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Milliseconds since local midnight: at 06:00 this is 21,600,000.
                    totalDayTimeInMinutes = new Date().getTime() - calendar.getTimeInMillis();
                }

                double resting = allCalories - cachedCalories;
                double restingTimeInMinutes = (totalDayTimeInMinutes - cachedDuration);
                // If the active duration equals the day time the divisor is zero; double division
                // then gives infinity or NaN instead of throwing.
                double caloriesPerMinute = resting / restingTimeInMinutes;
                result.put(cachedReading.getStartTimeDayString(), caloriesPerMinute);
            }
        }
        return result;
    }

    /**
     * Weight is always read from Google Fit over the 901-day range of createSyncRange; the passed
     * provider type only labels the callback.
     */
    public List<HealthDataReadingDto> fetchWeight(final HealthDataProviderType type) {
        List<HealthDataReadingDto> weightReadings = HealthDataManager.getInstance().fetchData(HealthDataProviderType.GoogleFit, buildUncachedConfig(HealthDataType.WEIGHT, createSyncRange()));
        // The manager callback runs later on the main thread; it gets the same list object this
        // method returns, so changes made before it runs are visible to it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HealthDataManager.getInstance().onDataReceived(type, HealthDataType.WEIGHT, weightReadings);
            }
        });
        return weightReadings;
    }


    /**
     * Requires a held Google account and a mutable weight list. The ++i in add steps over the
     * inserted copy, so copies are never examined as owners.
     */
    public final void addPartnerReadings(List<HealthDataReadingDto> readings, List<HealthDataReadingDto> weightReadings) {

        String appName = Application.getAppContext().getString(R.string.app_name);

        // Inject partner weight placeholder at the beginning of the list
        HealthDataReadingDto partnerWeight = createWeightPlaceholder();
        partnerWeight.createPartnerReadingId(GoogleAccountHolder.getInstance().getAccount().getId(), appName, HealthDataType.WEIGHT.name());
        // The placeholder starts at epoch 0, so it is older than any real weight and gives
        // createPartnerCopy a fallback when no earlier weight exists.
        weightReadings.add(0, partnerWeight);

        // Iterate through all calories reading
        // and insert partner readings after their owners
        for (int i = 0; i < readings.size(); i++) {
            HealthDataReadingDto dto = readings.get(i);
            if (dto.getHealthDataType() == HealthDataType.EXPENDED_CALORIES) {
                HealthDataReadingDto partnerReading = createPartnerCopy(dto, weightReadings, appName);
                readings.add(++i, partnerReading);
            }
        }
    }

    public final List<HealthDataReadingDto> dedupeByDay(List<HealthDataReadingDto> readings) {
        // Deduplicate cached calories by merging days
        LinkedHashMap<String, HealthDataReadingDto> deDupedMap = new LinkedHashMap<>();
        // Null arguments are passed; the strategy is used only to merge a later reading of a day
        // with the one already stored, which stays in the map.
        CaloriesStrategy strategy = new CaloriesStrategy(null, null);
        for (HealthDataReadingDto dto : readings) {
            // Only Calories-related readings
            if (dto.getHealthDataType() != HealthDataType.EXPENDED_CALORIES) {
                continue;
            }

            HealthDataReadingDto existing = deDupedMap.get(dto.getStartTimeDayString());

            if (existing != null) {
                strategy.mergeReadings(dto, existing);
            } else {
                deDupedMap.put(dto.getStartTimeDayString(), dto);
            }
        }

        return new ArrayList<>(deDupedMap.values());
    }

    /**
     * Walks the weight list in order, keeping a retimed copy of the last reading that starts
     * before the calorie reading and stopping at the first that starts after it, so it relies on
     * start-time order. Example: weights on days 1, 5 and 9 with calories on day 6 give a copy of
     * day 5. Equal start times neither update nor stop the walk; null if none starts earlier.
     */
    public final HealthDataReadingDto createPartnerCopy(HealthDataReadingDto calories, List<HealthDataReadingDto> weight, String streamName) {
        HealthDataReadingDto result = null;
        for (HealthDataReadingDto reading : weight) {
            if (calories.getStartTime().after(reading.getStartTime())) {
                result = reading.copy();
                if (TextUtils.isEmpty(result.getModel())) {
                    result.setModel(Build.MODEL + " " + Build.DEVICE);
                }
                result.setStartTime(calories.getStartTime());
                result.setEndTime(calories.getEndTime());
                result.createPartnerReadingId(GoogleAccountHolder.getInstance().getAccount().getId(), streamName, HealthDataType.WEIGHT.name());
                result.setRequired(true);
            } else if (calories.getStartTime().before(reading.getStartTime())) {
                return result;
            }
        }
        return result;
    }

    /**
     * No filter and one bucket per day: a single total per day across all packages, used as the
     * baseline for rates and for weight.
     */
    public final HealthDataRequestConfig buildUncachedConfig(HealthDataType healthDataType, SyncRangeDto syncRange) {
        HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder builder = new HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder();
        builder.setDetailed(false);
        builder.setSyncRange(syncRange);
        builder.setHealthDataType(healthDataType);
        builder.setTimeBucket(TimeUnit.DAYS);
        return builder.build();
    }

    public final HealthDataReadingDto createWeightPlaceholder() {
        HealthDataReadingDto result = new HealthDataReadingDto();

        result.setDataCategory(HealthDataType.WEIGHT.getDataCategory());
        result.setEndTime(new Date(86400));
        result.setStartTime(new Date(0));
        result.setModel(Build.MODEL + " " + Build.DEVICE);
        result.setIntegrity(HealthDataType.WEIGHT.getIntegrity());
        result.setManufacturer("Google");
        result.setReadingType(HealthDataType.WEIGHT.getReadingType());
        result.setHealthDataType(HealthDataType.WEIGHT);
        HealthDataDto healthDataDto = new HealthDataDto();
        healthDataDto.setWeight(new HealthDataGenericDoubleValueDto());
        healthDataDto.getWeight().setValue(0d);
        healthDataDto.getWeight().setUnitOfMeasurement("KILOGRAMS");
        result.setHealthData(healthDataDto);

        return result;
    }

    /**
     * If two calorie readings share a start day, the later one in the list replaces the earlier.
     */
    public final Map<String, HealthDataReadingDto> mapByDay(List<HealthDataReadingDto> list) {
        Map<String, HealthDataReadingDto> result = new HashMap<>();
        for (HealthDataReadingDto readingDto : list) {
            // Only Calories-related readings
            if (readingDto.getHealthDataType() != HealthDataType.EXPENDED_CALORIES) {
                continue;
            }
            result.put(readingDto.getStartTimeDayString(), readingDto);
        }

        return result;
    }

    /**
     * Detailed readings carrying the activity type filter, which passes readings whose activity
     * type contains still, unknown or in_vehicle, or is missing; no time bucket is set.
     */
    public final HealthDataRequestConfig buildCachedConfig(HealthDataType healthDataType, SyncRangeDto syncRange) {
        HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder builder = new HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder();
        builder.setFilter(new ActivityTypeFilter());
        builder.setDetailed(true);
        builder.setSyncRange(syncRange);
        builder.setHealthDataType(healthDataType);
        return builder.build();
    }

}
