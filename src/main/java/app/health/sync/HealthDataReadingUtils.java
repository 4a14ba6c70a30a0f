/*
 * Cleans up a batch of health readings before upload. filterReadings copies the list, drops weight
 * readings whose value is zero, then groups the rest by start day of year and folds every positive
 * energy value of a day into that day's earliest active reading. The grouping, detection and
 * flattening helpers are public and can be called alone. The returned list is rebuilt from the day
 * groups, so its order follows HashMap iteration rather than time.
 */
package app.health.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDataReadingUtils {
    /**
     * Keys readings by their start day of year. Within each group the readings keep their input
     * order, and an empty input gives an empty map.
     */
    public static Map<Integer, ArrayList<HealthDataReadingDto>> groupByDay(@NonNull ArrayList<HealthDataReadingDto> targetList) {
        Map<Integer, ArrayList<HealthDataReadingDto>> dayReadings = new HashMap<>();
        for (HealthDataReadingDto dto: targetList) {
            int dayOfYear = dto.getStartTimeDayOfYear();
            dayReadings.putIfAbsent(dayOfYear, new ArrayList<>());
            ArrayList<HealthDataReadingDto> currentDayReadings = dayReadings.get(dayOfYear);
            currentDayReadings.add(dto);
        }
        return dayReadings;
    }

    public static List<HealthDataReadingDto> filterReadings(@Nullable List<HealthDataReadingDto> input) {
        // A null input passes through as null, so callers must handle a null result.
        if (input == null) {
            return null;
        }
        // The copy keeps the removals below out of the caller's list, but energy totals are still
        // written into the same reading objects the caller holds.
        ArrayList<HealthDataReadingDto> filteredList = new ArrayList<>(input);
        removeInvalidWeights(filteredList);
        return mergeEnergyByDay(filteredList);
    }

    /**
     * Example: a day holding A (08:00, energy 100), B (10:00, energy 50) and a steps reading with
     * no energy ends with A at 150, B removed and the steps reading kept. Days with at most one
     * active reading are left as they are. The lists inside targetList's groups are edited, but
     * targetList itself is not changed.
     */
    public static List<HealthDataReadingDto> mergeEnergyByDay(@NonNull ArrayList<HealthDataReadingDto> targetList) {
        Map<Integer, ArrayList<HealthDataReadingDto>> dayReadings = groupByDay(targetList);
        for (Map.Entry<Integer, ArrayList<HealthDataReadingDto>> dayReading: dayReadings.entrySet()) {
            ArrayList<HealthDataReadingDto> currentDayReadings = dayReading.getValue();
            if (hasMultipleActive(currentDayReadings)) {
                HealthDataReadingDto earliestReading = findEarliestActive(currentDayReadings);
                if (earliestReading != null) {
                    int energyToAdd = 0;
                    for (int i =0; i < currentDayReadings.size(); ) {
                        HealthDataReadingDto currentReading = currentDayReadings.get(i);
                        // Readings that share the earliest reading's partner id are kept and not
                        // added, so the earliest reading's own energy is never counted twice.
                        if (currentReading.getEnergyExpenditureValueIfAvailable() > 0 && !currentReading.getPartnerReadingId().equals(earliestReading.getPartnerReadingId())) {
                            energyToAdd += currentReading.getEnergyExpenditureValueIfAvailable();
                            // The index is not advanced after a removal because the next reading
                            // has shifted into slot i.
                            currentDayReadings.remove(currentReading);
                        } else {
                            i++;
                        }
                    }
                    earliestReading.setEnergyExpenditureValueIfAvailable(
                            earliestReading.getEnergyExpenditureValueIfAvailable() + energyToAdd

                    );
                }
            }

        }

        return flattenDayGroups(dayReadings.values());
    }

    public static void removeInvalidWeights(@NonNull ArrayList<HealthDataReadingDto> targetList) {
        // Only weight readings with a zero value are removed, in place; zero values of other types
        // stay.
        targetList.removeIf(entry -> entry.getHealthDataType() == HealthDataType.WEIGHT && entry.getWeightValueIfAvailable() == 0);
    }

    /**
     * A reading counts as active when its energy expenditure is above zero. The loop returns as
     * soon as it finds the second active reading.
     */
    public static boolean hasMultipleActive(@NonNull List<HealthDataReadingDto> currentDayCollection) {
        int activeReadingCount = 0;
        for (HealthDataReadingDto reading: currentDayCollection) {
            if (reading.getEnergyExpenditureValueIfAvailable() > 0) {
                if (++activeReadingCount > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public static @Nullable HealthDataReadingDto findEarliestActive(@NonNull List<HealthDataReadingDto> currentDayCollection) {
        if (currentDayCollection.isEmpty()) {
            return null;
        }
        HealthDataReadingDto earliestActive = null;
        for (HealthDataReadingDto reading: currentDayCollection) {
            if (reading.getEnergyExpenditureValueIfAvailable() > 0) {
                // The strict before keeps the first of several readings with equal start times.
                // Null is returned when no reading is active.
                if (earliestActive == null || reading.getStartTime().before(earliestActive.getStartTime())) {
                    earliestActive = reading;
                }
            }
        }
        return earliestActive;
    }

    public static List<HealthDataReadingDto> flattenDayGroups(Collection<ArrayList<HealthDataReadingDto>> dayReadings) {
        ArrayList<HealthDataReadingDto> resultCollection = new ArrayList<>();
        for (Collection<HealthDataReadingDto> subCollection: dayReadings) {
            resultCollection.addAll(subCollection);
        }
        return resultCollection;
    }
}
