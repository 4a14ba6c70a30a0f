/*
 * Describes how one measurement is entered and checked. It holds a UnitType for conversions and
 * formatting, a map from each supported UnitOfMeasure to its Unit bounds, second-value bounds
 * shared by all units, and a string resource used as a validation-rule template. Builder fills the
 * map, creating a Unit the first time any per-unit setter names a unit, and build() hands that
 * same map to the configuration. The formatting methods choose a branch from the unit's dual flag
 * and the compound flag, turn the stored bounds into text through UnitType, and fill the template
 * with min, max and a unit name, either as displayed text or as a spoken content description.
 */
package com.dalsanor.uot;

import app.common.UnitContentDescriptions;

import com.dalsanor.Application;
import com.dalsanor.uot.UnitsOfMeasureUtil.UnitOfMeasure;
import com.dalsanor.vitalitytoday.R;

import java.io.Serializable;
import java.util.HashMap;

public class UnitConfiguration implements Serializable {

    public static final long serialVersionUID = -3043477457655926485L;
    public UnitType mUnitType;
    public HashMap<UnitsOfMeasureUtil.UnitOfMeasure, Unit> mUnitsMap;
    public float mMinSecondValue;
    public float mMaxSecondValue;
    public int mValidationRuleId;
    public boolean mCompoundValue;
    public boolean mIsMultiMeasurmentSwitchEnabled;

    public UnitConfiguration(final Builder builder) {
        mIsMultiMeasurmentSwitchEnabled = false;
        mUnitType = builder.unitType;
        // The map is shared with the builder, not copied, so Builder calls made after build()
        // still change this configuration.
        mUnitsMap = builder.unitsMap;
        mMinSecondValue = builder.minSecondValue;
        mMaxSecondValue = builder.maxSecondValue;
        mValidationRuleId = builder.validationRuleId;
        mCompoundValue = builder.compoundValue;
        mIsMultiMeasurmentSwitchEnabled = builder.multiMeasurementEnabled;
    }

    public UnitsOfMeasureUtil.UnitOfMeasure getDefaultUnitOfMeasure() {
        // Returns the first key in HashMap iteration order, which need not be the order the units
        // were added; with no units configured the result is UNKNOWN.
        if (!mUnitsMap.isEmpty()) {
            return (UnitsOfMeasureUtil.UnitOfMeasure) mUnitsMap.keySet().toArray()[0];
        }
        return UnitsOfMeasureUtil.UnitOfMeasure.UNKNOWN;
    }

    public String getFormattedValidationRule(UnitOfMeasure uom) {
        // The uom must be in the map; for any other unit get returns null and this line throws
        // NullPointerException. Single-value units format min and max through UnitType, which
        // splits each into primary and secondary parts, and append the unit name.
        if (!mUnitsMap.get(uom).isDualValue()) {
            return Application.getAppContext().getString(getValidationRuleId(), getUnitType().getFormattedStringValue(getMinValue(uom), uom),
                    getUnitType().getFormattedStringValue(getMaxValue(uom), uom), getUnitType().getPrimaryValueName(uom));
        } else if (mCompoundValue) {
            // For a compound two-part value each stored bound is first combined into one number;
            // for LENGTH_NORMAL in IMPERIAL a min of 4 becomes 4 * 12 + 0 = 48, which formats back
            // to 4'0''. The unit-name argument is an empty string.
            return Application.getAppContext().getString(getValidationRuleId(),
                    getUnitType().getFormattedStringValue(getUnitType().calculateValue(getMinValue(uom), 0, uom), uom),
                    getUnitType().getFormattedStringValue(getUnitType().calculateValue(getMaxValue(uom), 0, uom), uom),
                    "");
        } else {
            // A dual but not compound value shows only the whole-number primary part of each
            // bound, so 12.7 is shown as 12.
            return Application.getAppContext().getString(getValidationRuleId(),
                    getUnitType().getFormattedPrimaryValue(getUnitType().primaryValue(getMinValue(uom), uom), uom),
                    getUnitType().getFormattedPrimaryValue(getUnitType().primaryValue(getMaxValue(uom), uom), uom), getUnitType()
                            .getPrimaryValueName(uom));
        }
    }

    public String getFormattedValidationRuleForSecondaryValue(UnitOfMeasure uom) {
        // When compound, the second part is checked by the same rule as the whole value, so the
        // primary text is reused; otherwise the rule uses the second-value bounds, which are the
        // same for every unit of measure.
        if (mCompoundValue) {
            return getFormattedValidationRule(uom);
        } else {
            return Application.getAppContext().getString(getValidationRuleId(),
                    getUnitType().getFormattedSecondaryValue(getMinSecondValue(), uom),
                    getUnitType().getFormattedSecondaryValue(getMaxSecondValue(), uom), getUnitType().getPrimaryValueName(uom));
        }
    }

    public float getMaxSecondValue() {
        return mMaxSecondValue;
    }

    /**
     * An unconfigured uom gives 0 here and in getMinValue instead of an error.
     */
    public float getMaxValue(UnitOfMeasure uom) {
        return mUnitsMap.containsKey(uom) ? mUnitsMap.get(uom).getMaxValue() : 0f;
    }

    public float getMinSecondValue() {
        return mMinSecondValue;
    }

    public float getMinValue(UnitOfMeasure uom) {
        return mUnitsMap.containsKey(uom) ? mUnitsMap.get(uom).getMinValue() : 0f;
    }

    public UnitType getUnitType() {
        return mUnitType;
    }

    /**
     * Mirrors getFormattedValidationRule branch by branch, with the same need for uom to be
     * configured, but replaces the displayed unit name with the content-description string that
     * UnitContentDescriptions maps from the unit's primary string id.
     */
    public String getValidationRuleContentDescription(UnitOfMeasure uom) {
        if (!mUnitsMap.get(uom).isDualValue()) {
            return Application.getAppContext().getString(getValidationRuleId(), getUnitType().getFormattedStringValue(getMinValue(uom), uom),
                    getUnitType().getFormattedStringValue(getMaxValue(uom), uom), Application.getAppContext().getString(UnitContentDescriptions.getContentDescription(getUnitType().getPrimaryValueId(uom)).intValue()));
        } else if (mCompoundValue) {
            // The compound text is passed through UnitContentDescriptions.expandFeetInchMarks
            // before it is returned.
            return UnitContentDescriptions.expandFeetInchMarks((Application.getAppContext().getString(getValidationRuleId(),
                    getUnitType().getFormattedStringValue(getUnitType().calculateValue(getMinValue(uom), 0, uom), uom),
                    getUnitType().getFormattedStringValue(getUnitType().calculateValue(getMaxValue(uom), 0, uom), uom),
                    "")));
        } else {
            return Application.getAppContext().getString(getValidationRuleId(),
                    getUnitType().getFormattedPrimaryValue(getUnitType().primaryValue(getMinValue(uom), uom), uom),
                    getUnitType().getFormattedPrimaryValue(getUnitType().primaryValue(getMaxValue(uom), uom), uom), Application.getAppContext().getString(UnitContentDescriptions.getContentDescription(getUnitType().getPrimaryValueId(uom)).intValue()));
        }
    }

    public String getValidationRuleForSecondaryValueContentDescription(UnitOfMeasure uom) {
        if (mCompoundValue) {
            return getValidationRuleContentDescription(uom);
        } else {
            return Application.getAppContext().getString(getValidationRuleId(),
                    getUnitType().getFormattedSecondaryValue(getMinSecondValue(), uom),
                    getUnitType().getFormattedSecondaryValue(getMaxSecondValue(), uom), Application.getAppContext().getString(UnitContentDescriptions.getContentDescription(getUnitType().getPrimaryValueId(uom)).intValue()));
        }
    }

    public int getValidationRuleId() {
        return mValidationRuleId;
    }

    /**
     * Returns false for an unconfigured uom, whereas isDualValue throws NullPointerException for
     * one.
     */
    public boolean hasDecimalValues(UnitOfMeasure uom) {
        return mUnitsMap.containsKey(uom) && mUnitsMap.get(uom).isDecimalValues();
    }

    public boolean isCompoundValue() {
        return mCompoundValue;
    }

    public boolean isDualValue(UnitOfMeasure unitOfMeasure) {
        return mUnitsMap.get(unitOfMeasure).isDualValue();
    }

    public boolean isMeasurmentUnitSupported(UnitOfMeasure uom) {
        return mUnitsMap.containsKey(uom);
    }

    public boolean isMultiMeasurementSupported() {
        // Needs both the switch and more than one configured unit, so a configuration that is
        // enabled but only has METRIC in its map still returns false.
        return mIsMultiMeasurmentSwitchEnabled && mUnitsMap.size() > 1;
    }

    public void setMultiMeasurmentEnabled(boolean isEnabled) {
        mIsMultiMeasurmentSwitchEnabled = isEnabled;
    }

    /**
     * Collects settings before a UnitConfiguration is built. The defaults are the default
     * validation-rule template, compound true, multi-measurement off and second-value bounds of 0.
     * Each setter returns the builder so calls can be chained.
     */
    public static class Builder {

        public final UnitType unitType;
        public HashMap<UnitOfMeasure, Unit> unitsMap;
        public float minSecondValue;
        public float maxSecondValue;
        public int validationRuleId;
        public boolean compoundValue;
        public boolean multiMeasurementEnabled;

        public Builder(final UnitType unitType) {
            this.validationRuleId = R.string.default_validation_rule_template;
            this.compoundValue = true;
            this.multiMeasurementEnabled = false;
            this.unitType = unitType;
            this.unitsMap = new HashMap<UnitsOfMeasureUtil.UnitOfMeasure, Unit>();
        }

        public UnitConfiguration build() {
            return new UnitConfiguration(this);
        }

        public Builder setMaxSecondValue(float maxSecondValue) {
            this.maxSecondValue = maxSecondValue;
            return this;
        }

        /**
         * Every per-unit setter adds a fresh Unit the first time it names a uom. That marks the
         * unit as supported and counts it toward isMultiMeasurementSupported, and any field not
         * set on it stays at 0 or false.
         */
        public Builder setMaxValue(float maxValue, UnitOfMeasure uom) {
            Unit unit = this.unitsMap.get(uom);
            if (unitsMap.get(uom) == null) {
                unit = new Unit();
                unitsMap.put(uom, unit);
            }
            unit.setMaxValue(maxValue);
            return this;
        }

        public Builder setMinSecondValue(float minSecondValue) {
            this.minSecondValue = minSecondValue;
            return this;
        }

        public Builder setMinValue(float minValue, UnitOfMeasure uom) {
            Unit unit = this.unitsMap.get(uom);
            if (unitsMap.get(uom) == null) {
                unit = new Unit();
                unitsMap.put(uom, unit);
            }
            unit.setMinValue(minValue);
            return this;
        }

        public Builder setValidationRuleId(int resourceId) {
            this.validationRuleId = resourceId;
            return this;
        }

        public Builder setDualValue(boolean isDual, UnitOfMeasure uom) {
            Unit unit = this.unitsMap.get(uom);
            if (unitsMap.get(uom) == null) {
                unit = new Unit();
                unitsMap.put(uom, unit);
            }
            unit.setDualValue(isDual);
            return this;
        }

        public Builder setDecimalValues(boolean decimalValues, UnitOfMeasure uom) {
            Unit unit = this.unitsMap.get(uom);
            if (unit == null) {
                unit = new Unit();
                unitsMap.put(uom, unit);
            }
            unit.setDecimalValues(decimalValues);
            return this;
        }

        public Builder setCompoundValue(boolean compoundValue) {
            this.compoundValue = compoundValue;
            return this;
        }

        public Builder setMultiMeasurementEnabled(boolean isEnabled) {
            this.multiMeasurementEnabled = isEnabled;
            return this;
        }
    }
}
