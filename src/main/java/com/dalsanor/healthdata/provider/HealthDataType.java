/*
 * Enumerates reading types. Each has four fixed labels (reading type, data category, integrity and
 * analytics category) and its own way to read, compare and write the numeric value inside a
 * HealthDataReadingDto. Steps and expended calories live in the DTO's workout part, meditation
 * minutes in its active duration and weight in its health data part. WORKOUT has no value of its
 * own and dispatches on the DTO's own type to the steps or calories logic. Values are written as
 * strings and read back as doubles, and a missing part reads as 0.
 */
package com.dalsanor.healthdata.provider;

import app.util.math.DoubleRounder;

import com.dalsanor.healthdata.dto.healthdata.HealthDataDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataGenericDoubleValueDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataGenericValueDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataWorkoutDto;
import com.dalsanor.healthdata.dto.healthdata.submit.HealthDataEntry;

/**
 * The Set of Health Data Types that the Health Data Provider implementation can work with.
 * Currently supports:
 * <ul>
 * <li>Steps</li>
 * <li>Meditation Minutes</li>
 * <li>Expended Calories</li>
 * <li>Weight</li>
 * <li>Workout</li>
 * </ul>
 */
public enum HealthDataType {

    STEPS("WALKING", "ROUTINE", "VERIFIED", "GOOGLE_FIT_STEPS") {
        @Override
        public double getReadingValue(HealthDataReadingDto dto) {
            double res = 0d;
            // Each link in the chain is checked, so any missing part reads as 0; a present but
            // non-numeric steps string such as "12a" still makes parseDouble throw
            // NumberFormatException.
            if (dto != null && dto.getWorkout() != null && dto.getWorkout().getTotalSteps() != null) {
                res = Double.parseDouble(dto.getWorkout().getTotalSteps());
            }
            return res;
        }

        @Override
        public boolean isHealthDataValuesEquals(
                HealthDataReadingDto value1,
                HealthDataReadingDto value2
        ) {
            // True only when both sides hold a steps string and the two parse to the same double,
            // so "100" and "100.0" match; any missing part gives false.
            return (value2 != null
                    && value1 != null
                    && value2.getWorkout() != null
                    && value1.getWorkout() != null
                    && value2.getWorkout().getTotalSteps() != null
                    && value1.getWorkout().getTotalSteps() != null
                    && Double.parseDouble(value2.getWorkout().getTotalSteps())
                    == Double.parseDouble(value1.getWorkout().getTotalSteps()));
        }

        @Override
        public void setReadingValue(HealthDataReadingDto healthDataReadingDto, String value) {
            if (healthDataReadingDto != null) {
                // Creates the workout on demand so the steps value has somewhere to go; a null DTO
                // is left alone.
                if (healthDataReadingDto.getWorkout() == null) {
                    healthDataReadingDto.setWorkout(new HealthDataWorkoutDto());
                }
                healthDataReadingDto.getWorkout().setTotalSteps(value);
            }
        }

    },
    MEDITATION_MINUTES("MEDITATION", "MENTAL_WELLBEING", "VERIFIED", "GOOGLE_FIT_MEDITATION_MINUTES") {
        @Override
        public double getReadingValue(HealthDataReadingDto dto) {
            double res = 0d;
            // A null DTO or a null duration reads as 0.
            if (dto != null && dto.getActiveDuration() != null) {
                res = Double.valueOf(dto.getActiveDuration());
            }
            return res;
        }

        // Calls equals on value2's duration, so a null duration on value1 gives false instead of
        // throwing.
        @Override
        public boolean isHealthDataValuesEquals(
                HealthDataReadingDto value1,
                HealthDataReadingDto value2
        ) {
            // A missing active duration on value2 gives false.
            return (value2 != null
                    && value1 != null
                    && value2.getActiveDuration() != null
                    && value2.getActiveDuration().equals(value1.getActiveDuration()));
        }

        @Override
        public void setReadingValue(HealthDataReadingDto healthDataReadingDto, String value) {
            // Writes only when a duration is already present; unlike the other types, a missing
            // duration is never created here.
            if (healthDataReadingDto != null && healthDataReadingDto.getActiveDuration() != null) {
                try {
                    // setActiveDuration runs only after parsing succeeds, so an unparseable value
                    // leaves the old duration in place.
                    healthDataReadingDto.setActiveDuration(
                            parseDuration(value)
                    );
                } catch (IllegalArgumentException e) {
                    String message = "Reading type: " + healthDataReadingDto.getReadingType() + "->" + e.getMessage();
                }
            }
        }

        /**
         * Parses a whole number, falling back to a decimal number that is truncated.
         */
        public final long parseDuration(String durationDouble) throws IllegalArgumentException {
            long res = 0L;
            try {
                // Worked cases: "15" parses directly to 15; "15.9" fails Long.parseLong and the
                // fallback gives 15; "abc" fails both and ends in IllegalArgumentException naming
                // the input. A null input fails the first parse, then Double.parseDouble throws
                // NullPointerException, which is not converted.
                res = Long.parseLong(durationDouble);
            } catch (NumberFormatException ex) {
                String message = "Number format exception" + ex.getMessage() + ". " +
                        "Try fallback method";
                try {
                    // The cast truncates toward zero, so "-2.7" gives -2.
                    res = (long) Double.parseDouble(durationDouble);
                } catch (NumberFormatException ex2) {
                    String fallbackMessage = "Number format exception" + ex.getMessage() + ". " +
                            "Throw IllegalArgumentException";
                    throw new IllegalArgumentException("Could not obtain numeric value from " + durationDouble);
                }
            }
            return res;
        }
    },
    /**
     * Shares its first three labels with STEPS and differs only in analytics category, so
     * getReadingType returns the same value for both.
     */
    EXPENDED_CALORIES("WALKING", "ROUTINE", "VERIFIED", "GOOGLE_FIT_ACTIVE_CALORIES") {
        @Override
        public double getReadingValue(HealthDataReadingDto dto) {
            double res = 0d;
            // Any missing level, from DTO down to the value string, reads as 0; a non-numeric
            // string throws NumberFormatException.
            if (dto != null && dto.getWorkout() != null && dto.getWorkout().getEnergyExpenditure() != null &&
                    dto.getWorkout().getEnergyExpenditure().getValue() != null) {
                res = Double.parseDouble(dto.getWorkout().getEnergyExpenditure().getValue());
            }
            return res;
        }

        @Override
        public boolean isHealthDataValuesEquals(
                HealthDataReadingDto value1,
                HealthDataReadingDto value2
        ) {
            // Same rule as STEPS, applied to the energy expenditure value: both strings must be
            // present and parse to the same double.
            return (value2 != null
                    && value1 != null
                    && value2.getWorkout() != null
                    && value1.getWorkout() != null
                    && value2.getWorkout().getEnergyExpenditure() != null
                    && value1.getWorkout().getEnergyExpenditure() != null
                    && value2.getWorkout().getEnergyExpenditure().getValue() != null
                    && value1.getWorkout().getEnergyExpenditure().getValue() != null
                    && Double.parseDouble(value2.getWorkout().getEnergyExpenditure().getValue())
                    == Double.parseDouble(value1.getWorkout().getEnergyExpenditure().getValue()));
        }

        @Override
        public void setReadingValue(HealthDataReadingDto healthDataReadingDto, String value) {
            if (healthDataReadingDto != null) {
                if (healthDataReadingDto.getWorkout() == null) {
                    healthDataReadingDto.setWorkout(new HealthDataWorkoutDto());
                }
                // Builds the workout and energy expenditure parts as needed, then always sets the
                // unit to kilocalories, replacing any unit already stored.
                if (healthDataReadingDto.getWorkout().getEnergyExpenditure() == null) {
                    healthDataReadingDto.getWorkout().setEnergyExpenditure(new HealthDataGenericValueDto());
                }
                healthDataReadingDto.getWorkout().getEnergyExpenditure().setValue(value);
                healthDataReadingDto.getWorkout().getEnergyExpenditure().setUnitOfMeasurement(HealthDataEntry.ENTRY_UNIT_KILOCALORIES);
            }
        }
    },
    /**
     * The only constant whose integrity label is UNVERIFIED.
     */
    WEIGHT("WEIGHT", "BIOMETRIC", "UNVERIFIED", "GOOGLE_FIT_WEIGHT") {
        @Override
        public double getReadingValue(HealthDataReadingDto dto) {
            double res = 0d;
            if (dto != null && dto.getHealthData() != null && dto.getHealthData().getWeight() != null) {
                // The weight is already numeric, so nothing is parsed here, unlike steps and
                // calories.
                res = dto.getHealthData().getWeight().getValue();
            }
            return res;
        }

        @Override
        public boolean isHealthDataValuesEquals(
                HealthDataReadingDto value1,
                HealthDataReadingDto value2
        ) {
            // Compares both weights after DoubleRounder.round with precision 1, whereas steps and
            // calories compare the exact parsed values.
            return (value2 != null
                    && value1 != null
                    && value2.getHealthData() != null
                    && value1.getHealthData() != null
                    && value2.getHealthData().getWeight() != null
                    && value1.getHealthData().getWeight() != null
                    && DoubleRounder.round(value2.getHealthData().getWeight().getValue(), 1)
                    == DoubleRounder.round(value1.getHealthData().getWeight().getValue(), 1)
            );
        }

        @Override
        public void setReadingValue(HealthDataReadingDto healthDataReadingDto, String value) {
           String newValue = "WEIGHT: HealthDataType:setReadingValue " + value;
            if (healthDataReadingDto != null) {
                if (healthDataReadingDto.getHealthData() == null) {
                    healthDataReadingDto.setHealthData(new HealthDataDto());
                }
                if (healthDataReadingDto.getHealthData().getWeight() == null) {
                    healthDataReadingDto.getHealthData().setWeight(new HealthDataGenericDoubleValueDto());
                }
                // Double.valueOf throws NumberFormatException on a non-numeric string and
                // NullPointerException on null, after the empty weight parts have already been
                // attached; on success the unit is then fixed to kilograms.
                healthDataReadingDto.getHealthData().getWeight().setValue(Double.valueOf(value));
                healthDataReadingDto.getHealthData().getWeight().setUnitOfMeasurement(HealthDataEntry.ENTRY_UNIT_KILOGRAMS);
            }
        }
    },
    /**
     * Uses exactly the same four labels as EXPENDED_CALORIES.
     */
    WORKOUT("WALKING", "ROUTINE", "VERIFIED", "GOOGLE_FIT_ACTIVE_CALORIES") {
        @Override
        public double getReadingValue(HealthDataReadingDto dto) {
            double res = 0d;
            // The DTO must be non-null here, since its type is read without a check; a DTO of any
            // type other than STEPS or EXPENDED_CALORIES, such as a weight reading, reads as 0.
            if (dto.getHealthDataType() == STEPS) {
                res = STEPS.getReadingValue(dto);
            } else if (dto.getHealthDataType() == EXPENDED_CALORIES) {
                res = EXPENDED_CALORIES.getReadingValue(dto);
            }
            return res;
        }

        @Override
        public boolean isHealthDataValuesEquals(
                HealthDataReadingDto value1,
                HealthDataReadingDto value2
        ) {
            // Delegates only when both readings carry the same type, either STEPS or
            // EXPENDED_CALORIES; mixed or other types give false, and both arguments must be
            // non-null.
            if (value1.getHealthDataType() == STEPS && value2.getHealthDataType() == STEPS) {
                return STEPS.isHealthDataValuesEquals(value1, value2);
            }
            if (value1.getHealthDataType() == EXPENDED_CALORIES && value2.getHealthDataType() == EXPENDED_CALORIES) {
                return EXPENDED_CALORIES.isHealthDataValuesEquals(value1, value2);
            }
            return false;
        }

        @Override
        public void setReadingValue(HealthDataReadingDto healthDataReadingDto, String value) {
            if (healthDataReadingDto != null) {
                String newValue = "WEIGHT: setReadingValue: healthDataReadingDto.getHealthDataType() " + healthDataReadingDto.getHealthDataType()
                        + "value: " + value;
                // A DTO of any other type is left unchanged.
                if (healthDataReadingDto.getHealthDataType() == STEPS) {
                    STEPS.setReadingValue(healthDataReadingDto, value);
                } else if (healthDataReadingDto.getHealthDataType() == EXPENDED_CALORIES) {
                    EXPENDED_CALORIES.setReadingValue(healthDataReadingDto, value);
                }
            }
        }
    };

    /**
     * Labels fixed per constant in the constructor and returned by the getters below.
     */
    public final String mReadingType;
    public final String mDataCategory;
    public final String mIntegrity;
    public final String mAnalyticsCategory;


    HealthDataType(String
                           readingType,
                   String
                           dataCategory,
                   String integrity,
                   String analyticsCategory
    ) {
        this.mReadingType = readingType;
        this.mDataCategory = dataCategory;
        this.mIntegrity = integrity;
        this.mAnalyticsCategory = analyticsCategory;
    }

    public String getReadingType() {
        return mReadingType;
    }

    public String getDataCategory() {
        return mDataCategory;
    }

    public String getIntegrity() {
        return mIntegrity;
    }

    public String getAnalyticsCategory() {
        return mAnalyticsCategory;
    }

    /**
     * No constant overrides this, so it returns false for every type.
     */
    public boolean isActivityBased() {
        return false;
    }

    public abstract double getReadingValue(HealthDataReadingDto dto);

    /**
     * The parameter names are in the reverse order of those in the overriding methods; each shown
     * implementation gives the same result either way round.
     */
    public abstract boolean isHealthDataValuesEquals(HealthDataReadingDto value2, HealthDataReadingDto value1);

    /**
     * Takes the value as text, which each constant stores in its own form: a string for steps and
     * calories, a whole number for meditation and a double for weight.
     */
    public abstract void setReadingValue(HealthDataReadingDto healthDataReadingDto, String value);

}
