package com.dalsanor.healthdata.dto.healthdata;

import app.navigation.DateFormatter;
import app.sync.model.StringPair;

import com.dalsanor.healthdata.provider.HealthDataType;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class containing a reading to be synchronised with backend
 */
public class HealthDataReadingDto implements Serializable, Comparable {

    /**
     * String values the reading's fields hold; a new reading's partnerSystemSource defaults to
     * PARTNER_SYSTEM_SOURCE.
     */
    public static final String DATA_CATEGORY_BIOMETRIC = "BIOMETRIC";
    public static final String DATA_CATEGORY_MENTAL_WELLBEING = "MENTAL_WELLBEING";
    public static final String DATA_CATEGORY_ROUTINE = "ROUTINE";
    public static final String INTEGRITY_VERIFIED = "VERIFIED";
    public static final String INTEGRITY_UNVERIFIED = "UNVERIFIED";
    public static final String MANUFACTURER_GOOGLE = "Google";
    public static final String PARTNER_SYSTEM_SOURCE = "Google Fit";
    public static final String READING_TYPE_WEIGHT = "WEIGHT";
    public static final String READING_TYPE_MEDITATION = "MEDITATION";
    public static final String READING_TYPE_WALK = "WALKING";

    /**
     * The setters store DateWrapper copies, so a Date passed in is not shared with the caller.
     */
    public DateWrapper startTime;
    public DateWrapper endTime;
    /**
     * Both durations are in seconds.
     */
    public Long duration;
    public Long activeDuration;
    public String partnerSystemSource = PARTNER_SYSTEM_SOURCE;
    public String partnerReadingId;
    public String description;
    public String notes;
    public String dataCategory;
    public String integrity;
    public String manufacturer;
    public String model;
    public String readingType;
    public HealthDataWorkoutDto workout;
    public HealthDataDto healthData;

    /**
     * Transient fields are left out of Java serialisation, so after deserialising, required and
     * synchronised are false and metadata, generic value and type are null.
     */
    public transient boolean required;
    public transient boolean synchronised;
    public transient String genericValue;
    public transient List<StringPair> readingMetaData;
    public transient HealthDataType healthDataType;

    /**
     * Converts to md5
     *
     * @param s String message
     * @return md5 representation of message
     */
    public final String md5Hex(final String s) {
        String hexMd5 = null;
        try {
            // getBytes() uses the platform default charset, and a null string throws here.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < md5.length; i++)
                hexString.append(Integer.toHexString(0xFF & md5[i] | 0x100).substring(1, 3));
            hexMd5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Null only when no MD5 digest is available.
        return hexMd5;
    }

    /**
     * Generic way of adding meta data to each reading
     *
     * @param metaData meta data to append
     */
    public void addReadingMetaData(final StringPair metaData) {
        // The list is created on first add, so getReadingMetaData returns null until then;
        // duplicate names are kept and lookup returns the first.
        if (readingMetaData == null) {
            readingMetaData = new ArrayList<>();
        }
        readingMetaData.add(metaData);
    }

    /**
     * Adds meta data to the reading as a name and value pair
     *
     * @param name  meta data name
     * @param value meta data value
     */
    public void addReadingMetaData(final String name, final String value) {
        if (readingMetaData == null) {
            readingMetaData = new ArrayList<>();
        }
        readingMetaData.add(new StringPair(name, value));
    }

    /**
     * Calculates duration given start and end date times.  Start time and end date confirmed to be
     * initialised before this method is called
     */
    public void calculateDuration() {
        Calendar startTimeCal = Calendar.getInstance();
        Calendar endTimeCal = Calendar.getInstance();
        startTimeCal.setTime(this.startTime);
        endTimeCal.setTime(this.endTime);

        // Whole seconds, truncated: a start at 09:00:00.000 and an end at 09:01:30.900 give 90.
        // setStartTime overwrites endTime with the next midnight, so set startTime before endTime.
        this.duration = (this.endTime.getTime() - this.startTime.getTime()) / 1000;
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof HealthDataReadingDto) {
            // Sorts by HealthDataType declaration order first, so reordering the enum constants
            // changes the sort; both readings need a type and a start time.
            int healthTypeSort = this.getHealthDataType().ordinal() - ((HealthDataReadingDto) o).getHealthDataType().ordinal();
            if (healthTypeSort == 0) {
                //if health reading sub types are the same order by start time
                Calendar startTimeCal = Calendar.getInstance();
                Calendar secondReadingStartTimeCal = Calendar.getInstance();
                startTimeCal.setTime(this.startTime);
                secondReadingStartTimeCal.setTime(((HealthDataReadingDto) o).getStartTime());

                return startTimeCal.compareTo(secondReadingStartTimeCal);
            } else {
                return healthTypeSort;
            }
        }
        return -1;
    }

    /**
     * Copies and populates a HealthDataReadingDto
     *
     * @return HealthDataReadingDto populated with source data
     */
    public HealthDataReadingDto copy() {
        HealthDataReadingDto newReading = new HealthDataReadingDto();
        newReading.setDescription(this.getDescription());
        newReading.setNotes(this.getNotes());
        newReading.setDuration(this.getDuration());
        newReading.setPartnerSystemSource(this.getPartnerSystemSource());
        //active duration is only set when greater than zero
        newReading.setActiveDuration(this.getActiveDuration() != null && this.getActiveDuration() > 0 ? this.getActiveDuration() : null);
        newReading.setDataCategory(this.getDataCategory());
        // setStartTime also sets an end time, so the source's end time is copied after it.
        newReading.setStartTime(this.getStartTime());
        newReading.setEndTime(this.getEndTime());
        newReading.setIntegrity(this.getIntegrity());
        newReading.setModel(this.getModel());
        newReading.setManufacturer(this.getManufacturer());
        newReading.setPartnerReadingId(this.getPartnerReadingId());
        newReading.setReadingType(this.getReadingType());
        // A copy always starts unsynchronised; required isn't copied and stays false.
        newReading.setSynchronised(false);
        if (this.getReadingMetaData() != null) {
            // New list, but the same StringPair objects are shared with the source.
            newReading.setReadingMetaData(new ArrayList<StringPair>(this.getReadingMetaData()));
        }

        newReading.setHealthDataType(this.getHealthDataType());
        // Workout and healthData aren't copied directly; the value goes through the type as a
        // string, and a null type throws here.
        this.getHealthDataType().setReadingValue(newReading, String.valueOf(this.getHealthDataType().getReadingValue(this)));

        return newReading;
    }

    /**
     * The id is the MD5 hex of start day, stream key, sync prefix, sync day and device id joined
     * without separators, so the same inputs always give the same id.
     */
    public void createPartnerReadingId(String syncPrefix, String syncDayString, String deviceId) {
        String time = this.getStartTimeDayString();
        StringPair streamId = this.getMetaDataByName("streamId");
        StringPair streamName = this.getMetaDataByName("streamName");
        // Model and manufacturer stand in when there is no streamId; both getters give "" for
        // null, so "null" never enters the hash.
        String fullStreamId = this.getModel() + this.getManufacturer();
        if (streamId != null) {
            fullStreamId = streamId.getSecond();
            if (streamName != null) {
                // replace removes every occurrence of the stream name, not just the first.
                fullStreamId = fullStreamId.replace(streamName.getSecond(), "");
            }
        }
        this.partnerReadingId = md5Hex(time + fullStreamId + syncPrefix + syncDayString + deviceId);
    }

    /**
     * Determines if object is equal to this one
     *
     * @param obj HealthDataReadingDto to compare
     * @return true if equals
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof HealthDataReadingDto)) {
            return false;
        }
        // Equality rests only on partnerReadingId, matching hashCode; set or create the id first,
        // since a null id on this reading throws.
        return this.partnerReadingId.equals(((HealthDataReadingDto) obj).getPartnerReadingId());
    }

    /**
     * The active duration in seconds
     *
     * @return The active duration in seconds
     */
    public Long getActiveDuration() {
        return activeDuration;
    }

    /**
     * The data category
     *
     * @return The data category
     */
    public String getDataCategory() {
        return dataCategory;
    }

    /**
     * The description
     *
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * The duration in seconds
     *
     * @return The duration in seconds
     */
    public Long getDuration() {
        return duration;
    }

    /**
     * The end time
     *
     * @return The end time
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * Gets energy expenditure value if available
     *
     * @return energy availability value if available or zero if not available
     */
    public int getEnergyExpenditureValueIfAvailable() {
        int energyExpenditureValue = 0;
        try {
            // Rounds half up, so "12.5" gives 13; a missing workout, expenditure or value, or
            // unparsable text, leaves 0.
            energyExpenditureValue = Math.round(Float.parseFloat(getWorkout().getEnergyExpenditure().getValue()));
        } catch (NumberFormatException e) {
            //eat exception and resort to not passing anything
        } catch (NullPointerException e) {
            //eat exception and resort to not passing anything
        }
        return energyExpenditureValue;
    }

    /**
     * Gets the generic value of a reading
     *
     * @return generic value
     */
    public String getGenericValue() {
        return genericValue;
    }

    /**
     * The health data
     *
     * @return The health data
     */
    public HealthDataDto getHealthData() {
        return healthData;
    }

    public HealthDataType getHealthDataType() {
        return healthDataType;
    }

    /**
     * The integrity
     *
     * @return The integrity
     */
    public String getIntegrity() {
        return integrity;
    }

    /**
     * The manufacturer
     *
     * @return The manufacturer
     */
    public String getManufacturer() {
        // Never null, so concatenation in createPartnerReadingId adds "" for a missing
        // manufacturer.
        return manufacturer == null ? "" : manufacturer;
    }

    public StringPair getMetaDataByName(final String name) {
        if (readingMetaData != null) {
            for (StringPair readingMetaDatum : readingMetaData) {
                // Case-insensitive; the first match wins, and a null name never matches.
                if (readingMetaDatum.getFirst().equalsIgnoreCase(name)) {
                    return readingMetaDatum;
                }
            }
        }
        return null;
    }

    /**
     * The model
     *
     * @return The model
     */
    public String getModel() {
        return model == null ? "" : model;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * The partner reading id
     *
     * @return The partner reading id
     */
    public String getPartnerReadingId() {
        return partnerReadingId;
    }

    /**
     * The partner system source
     *
     * @return The partner system source
     */
    public String getPartnerSystemSource() {
        return partnerSystemSource;
    }

    public List<StringPair> getReadingMetaData() {
        return readingMetaData;
    }

    /**
     * The reading type
     *
     * @return The reading type
     */
    public String getReadingType() {
        return readingType;
    }

    /**
     * Start time
     *
     * @return start date of reading
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Gets start time day of year
     *
     * @return day of year
     */
    public int getStartTimeDayOfYear() {
        // Uses the default time zone, so a start near midnight can fall on different days in
        // different zones.
        Calendar cal = Calendar.getInstance();
        cal.setTime(getStartTime());
        return cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Start time day string of reading
     *
     * @return start date of reading formatted as string
     */
    public String getStartTimeDayString() {
        return DateFormatter.formatNumericDate(startTime);
    }

    public double getWeightValueIfAvailable() {
        double weightValue = 0;
        try {
            // A missing healthData or weight leaves 0.
            weightValue = getHealthData().getWeight().getValue();
        } catch (NullPointerException e) {
            //eat exception and resort to not passing anything
        }
        return weightValue;
    }

    public HealthDataWorkoutDto getWorkout() {
        return workout;
    }

    /**
     * Returns a hash code value for the object based on the partner reading id
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Without an id, the identity hash is used; changing the id after adding the reading to a
        // hash-based set leaves it under the old hash.
        return partnerReadingId != null ? partnerReadingId.hashCode() : super.hashCode();
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isSynchronised() {
        return synchronised;
    }

    /**
     * A setter for active duration
     *
     * @param activeDuration someActiveDuration
     */
    public void setActiveDuration(final Long activeDuration) {
        this.activeDuration = activeDuration;
    }

    /**
     * Sets data category
     *
     * @param dataCategory some data category
     */
    public void setDataCategory(final String dataCategory) {
        this.dataCategory = dataCategory;
    }

    /**
     * Sets description
     *
     * @param description some description
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Sets duration
     *
     * @param duration duration (in seconds)
     */
    public void setDuration(final Long duration) {
        this.duration = duration;
    }

    /**
     * Sets end time
     *
     * @param endTime end time of reading
     */
    public void setEndTime(final Date endTime) {
        // Stores a copy; a null end time throws.
        this.endTime = new DateWrapper(endTime);
    }

    /**
     * Sets energy expenditure value if available
     *
     * @param energyExpenditureValue the value to set
     */
    public void setEnergyExpenditureValueIfAvailable(final int energyExpenditureValue) {
        try {
            // Does nothing while the workout or its energyExpenditure is null.
            getWorkout().getEnergyExpenditure().setValue(String.valueOf(energyExpenditureValue));
        } catch (NullPointerException e) {
            //eat exception and resort to not passing anything
        }
    }

    public void setGenericValue(String genericValue) {
        this.genericValue = genericValue;
    }

    /**
     * Sets health data
     *
     * @param healthData health data
     */
    public void setHealthData(final HealthDataDto healthData) {
        this.healthData = healthData;
    }

    public void setHealthDataType(final String healthDataType) {
        try {
            // valueOf is case-sensitive; any name not matching a constant, including null, falls
            // back to STEPS.
            this.healthDataType = HealthDataType.valueOf(healthDataType);
        } catch (final Exception e) {
            this.healthDataType = HealthDataType.STEPS;
        }
    }

    /**
     * Sets health reading type
     *
     * @param healthDataType some health reading
     */
    public void setHealthDataType(final HealthDataType healthDataType) {
        this.healthDataType = healthDataType;
    }

    public void setIntegrity(final String integrity) {
        this.integrity = integrity;
    }

    public void setManufacturer(final String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public void setPartnerReadingId(final String partnerReadingId) {
        this.partnerReadingId = partnerReadingId;
    }

    public void setPartnerSystemSource(final String partnerSystemSource) {
        this.partnerSystemSource = partnerSystemSource;
    }

    public void setReadingMetaData(final List<StringPair> readingMetaData) {
        this.readingMetaData = readingMetaData;
    }

    public void setReadingType(final String readingType) {
        this.readingType = readingType;
    }

    public void setRequired(final boolean required) {
        this.required = required;
    }

    /**
     * Sets start time - also sets end time to the end of that day
     *
     * @param startTime start time of reading
     */
    public void setStartTime(final Date startTime) {
        // Always replaces endTime, so an end time set earlier is lost.
        this.startTime = new DateWrapper(startTime);
        //set end time for end of this day
        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);
        // add carries over month and year ends; a start at 14:30 gives an end at 00:00 of the next
        // day, in the default time zone.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        this.endTime = new DateWrapper(cal.getTime());
    }

    public void setSynchronised(final boolean synchronised) {
        this.synchronised = synchronised;
    }

    public void setWorkout(final HealthDataWorkoutDto workout) {
        this.workout = workout;
    }

    @Override
    public String toString() {
        return "HealthDataReadingDto{" +
                "startTime=" + startTime +
                ", workout=" + workout +
                ", healthData=" + healthData +
                ", healthDataType=" + healthDataType +
                '}';
    }
}
