/*
 * Defines one reading entry, made of a value with unit, type and provider strings, plus shared
 * constants for the unit and type names. Entries are built directly or through the nested builder,
 * and the builder turns a provider display name into an Android package name before storing it.
 * Equality and hashing compare the value only after DoubleRounder.round with precision 1, so two
 * entries whose values round alike count as the same entry.
 */
package com.dalsanor.healthdata.dto.healthdata.submit;

import android.text.TextUtils;

import app.util.math.DoubleRounder;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents an entry of the items of a particular day that are part of the HealthDataArray.
 * <p>
 * An entry contains the  'raw reading' for a particular health data type.
 */
public class HealthDataEntry implements Serializable {

    /**
     * Unit names for the unit field; HealthDataType takes its kilocalorie and kilogram units from
     * here.
     */
    public static final String ENTRY_UNIT_COUNT = "COUNT";
    public static final String ENTRY_UNIT_KILOCALORIES = "KILOCALORIES";
    public static final String ENTRY_UNIT_KILOGRAMS = "KILOGRAMS";
    public static final String ENTRY_UNIT_SECONDS = "SECONDS";
    public static final String ENTRY_UNIT_MINUTES = "MINUTES";
    public static final String ENTRY_UNIT_HOURS = "HOURS";

    public static final String ENTRY_TYPE_MEDITATION = "MEDITATION";
    public static final String ENTRY_TYPE_STEPS = "STEPS";
    public static final String ENTRY_TYPE_ACTIVE_ENERGY = "ACTIVE_ENERGY";
    public static final String ENTRY_TYPE_WEIGHT = "WEIGHT";

    /**
     * May be null; hashCode then uses null as the value's part of the hash.
     */
    public final Double value;
    public final String unit;
    public final String type;
    public final String provider;

    /**
     * Stores the provider exactly as given; only the builder maps display names to package names.
     */
    public HealthDataEntry(
            Double value,
            String unit,
            String type,
            String provider
    ) {
        this.value = value;
        this.unit = unit;
        this.type = type;
        this.provider = provider;
    }

    public static HealthDataEntryBuilder newBuilder() {
        return new HealthDataEntryBuilder();
    }

    public String getProvider() {
        return provider;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public Double getValue() {
        return value;
    }

    @SuppressWarnings("squid:S1067")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HealthDataEntry)) {
            return false;
        }
        HealthDataEntry that = (HealthDataEntry) o;
        // Two entries match when their rounded values agree and unit, type and provider are equal;
        // this entry's unit, type and provider must be non-null because equals is called on them.
        return !(DoubleRounder.round(value, 1) != DoubleRounder.round(that.value, 1)
                || !unit.equals(that.unit)
                || !type.equals(that.type)
                || !provider.equals(that.provider));
    }

    @Override
    public int hashCode() {
        // Rounds the value the same way equals does, so matching entries hash alike; adding 0.0
        // turns a rounded -0.0 into 0.0, whose boxed hash differs from that of -0.0.
        return Objects.hash(value == null ? null : DoubleRounder.round(value, 1) + 0.0, unit, type, provider);
    }

    @Override
    public String toString() {
        return "HealthDataEntry{" +
                "value=" + value +
                ", unit='" + unit + '\'' +
                ", type='" + type + '\'' +
                ", provider='" + provider + '\'' +
                '}';
    }

    /**
     * Returns an empty string for null, empty or unrecognised names; two of the recognised display
     * names map to the same package.
     */
    public static String getProviderPackageName(String provider) {
        if (TextUtils.isEmpty(provider)) {
            return "";
        }
        switch (provider) {
            case "Calm":
                return "com.calm.android";
            case "Headspace":
                return "com.getsomeheadspace.android";
            case "Google Fit":
            case "Google":
                return "com.google.android.gms";
            default:
                return "";
        }
    }


    /**
     * Mutable builder whose fields start null; build passes on whatever was set, so any unset
     * field stays null in the entry.
     */
    public static final class HealthDataEntryBuilder {
        public Double value;
        public String unit;
        public String type;
        public String provider;

        public HealthDataEntryBuilder() {
        }

        public HealthDataEntryBuilder setValue(Double value) {
            this.value = value;
            return this;
        }

        public HealthDataEntryBuilder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public HealthDataEntryBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public HealthDataEntryBuilder setProvider(String provider) {
            // Stores the mapped package name, not the display name, so an unrecognised provider is
            // stored as an empty string.
            this.provider = getProviderPackageName(provider);
            return this;
        }

        public HealthDataEntry build() {
            // Each call creates a new entry from the current fields, so one builder can produce
            // several entries.
            return new HealthDataEntry(value, unit, type, provider);
        }
    }

}
