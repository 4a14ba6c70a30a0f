/*
 * Turns health data readings into a HealthData submission for one account email, with entries
 * grouped per local calendar day. Each reading is mapped by its reading type into steps, active
 * energy, weight or meditation entries. The days are then walked from newest to oldest so that
 * only one weight entry survives across the whole result, and days left without entries are
 * dropped.
 */
package app.sync.mapper;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.dto.healthdata.submit.HealthData;
import com.dalsanor.healthdata.dto.healthdata.submit.HealthDataByDay;
import com.dalsanor.healthdata.dto.healthdata.submit.HealthDataEntry;
import com.dalsanor.healthdata.dto.healthdata.submit.HealthDataEntry.HealthDataEntryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The formatter and calendar are static and shared by every call, so toHealthData runs one call
 * at a time.
 */
public class HealthDataMapper {
    /**
     * Day keys all start with the date and carry a midnight time, so the TreeMap's string order is
     * day order.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());

    /**
     * Uses the default time zone, which decides where each day starts.
     */
    public static final Calendar calendar = Calendar.getInstance();

    /**
     * Example: weight readings of 70 on one day and 71 on the next give two day keys; the walk
     * meets the later day first, keeps 71 and removes 70, and the earlier day is dropped if
     * nothing else remains. Readings of other types still create an empty set for their day, which
     * is skipped later.
     */
    public static synchronized HealthData toHealthData(List<HealthDataReadingDto> fitnessDay, String accEmail) {

        HealthData result = new HealthData(accEmail);

        // Readings are grouped by the start of the day they began in
        Map<String, Set<HealthDataEntry>> days = new TreeMap<>();

        for (HealthDataReadingDto reading : fitnessDay) {
            // Every reading that starts at 14:35:10 on a day maps to that day's 00:00:00 key.
            String day = dateFormat.format(truncateToHour(reading.getStartTime()));
            Set<HealthDataEntry> perDayEntries = days.get(day);
            if (perDayEntries == null) {
                perDayEntries = new HashSet<>();
            }
            days.put(day, perDayEntries);

            // Entries that are equal under HealthDataEntry's equals and hashCode collapse into
            // one.
            addEntries(reading, perDayEntries);
        }

        // Only the most recent weight entry is kept, older weight entries are removed
        HealthDataEntry authoritativeEntry = null;
        List<String> keyList = new ArrayList<>(days.keySet());
        Collections.reverse(keyList); //we start with the most recent
        for (String day : keyList) {
            Set<HealthDataEntry> entries = days.get(day);
            if(entries != null) {
                Iterator<HealthDataEntry> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    HealthDataEntry entry = iterator.next();

                    // Within a single day, the HashSet's iteration order, not time, decides which
                    // weight is met first.
                    if ("WEIGHT".equals(entry.getType()) && authoritativeEntry == null) {
                        authoritativeEntry = entry;
                    } else if ("WEIGHT".equals(entry.getType()) && authoritativeEntry != null) {
                        // Removal goes through the iterator because changing the set directly
                        // during the loop would break its fail-fast iteration.
                        iterator.remove();
                    }
                }

                // A day whose only entries were older weights ends up empty and is left out.
                if (!entries.isEmpty()) {
                    result.getHealthData().getByDay().add(new HealthDataByDay(day, days.get(day)));
                }
            }

        }

        return result;
    }

    /**
     * Builds up to three entries from a walking reading, each only when its source fields are
     * non-null; numeric strings go through parseValue, so bad text yields NaN.
     */
    public static List<HealthDataEntry> toEntries(HealthDataReadingDto day) {
        List<HealthDataEntry> entries = new ArrayList<>();
        if (day.getWorkout() != null && day.getWorkout().getTotalSteps() != null) {
            HealthDataEntryBuilder entryBuilder = HealthDataEntry.newBuilder();
            entryBuilder.setValue(parseValue(day.getWorkout().getTotalSteps()));
            entryBuilder.setProvider(day.getPartnerSystemSource());
            entryBuilder.setType("STEPS");
            entryBuilder.setUnit("COUNT");
            entries.add(entryBuilder.build());
        }

        if (day.getWorkout() != null && day.getWorkout().getEnergyExpenditure() != null &&
                day.getWorkout().getEnergyExpenditure().getValue() != null) {
            HealthDataEntryBuilder entryBuilder = HealthDataEntry.newBuilder();
            entryBuilder.setValue(parseValue(day.getWorkout().getEnergyExpenditure().getValue()));
            entryBuilder.setProvider(day.getPartnerSystemSource());
            entryBuilder.setType("ACTIVE_ENERGY");
            entryBuilder.setUnit("KILOCALORIES");
            entries.add(entryBuilder.build());
        }

        if (day.getHealthData() != null && day.getHealthData().getWeight() != null) {
            entries.add(weightEntry(day));
        }

        return entries;

    }

    /**
     * Callers must make sure the health data and its weight are present.
     */
    public static HealthDataEntry weightEntry(HealthDataReadingDto day) {
        HealthDataEntryBuilder entryBuilder = HealthDataEntry.newBuilder();
        entryBuilder.setValue(Double.valueOf(day.getHealthData().getWeight().getValue()));
        entryBuilder.setProvider(day.getPartnerSystemSource());
        entryBuilder.setType("WEIGHT");
        entryBuilder.setUnit("KILOGRAMS");
        return entryBuilder.build();
    }

    /**
     * Types other than the three listed add nothing; a null type throws NullPointerException from
     * the string switch.
     */
    public static void addEntries(HealthDataReadingDto reading, Set<HealthDataEntry> keySet) {
        switch (reading.getReadingType()) {
            case "WEIGHT":
                keySet.add(weightEntry(reading));
                break;
            case "WALKING":
                keySet.addAll(toEntries(reading));
                break;
            case "MEDITATION":
                keySet.add(meditationEntry(reading));
                break;
        }
    }

    public static HealthDataEntry meditationEntry(HealthDataReadingDto reading) {
        HealthDataEntryBuilder entryBuilder = HealthDataEntry.newBuilder();
        // Multiplying by 1.0 turns the duration into a double value.
        entryBuilder.setValue(reading.getActiveDuration() * 1.0);
        entryBuilder.setProvider(reading.getPartnerSystemSource());
        entryBuilder.setType("MEDITATION");
        entryBuilder.setUnit("SECONDS");
        return entryBuilder.build();
    }

    /**
     * Text that is not a number, such as 12a, gives NaN instead of an exception; null is not
     * caught, because parseDouble(null) throws NullPointerException, and callers check for null
     * first.
     */
    public static Double parseValue(String valueStr) {
        Double value;
        try {
            value = Double.parseDouble(valueStr);
        } catch (NumberFormatException e) {
            String message = "Could not parse value '" + valueStr + "' as Double";
            value = Double.NaN;
        }
        return value;
    }

    /**
     * Resets hour, minute, second and millisecond, so the result is local midnight of the same
     * day; for example, 14:35:10.250 becomes 00:00:00.000.
     */
    public static Date truncateToHour(Date d) {
        calendar.setTime(d);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Date(calendar.getTimeInMillis());
    }
}
