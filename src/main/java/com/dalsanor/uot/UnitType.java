/*
 * Converts and formats values for one kind of measurement. Each constant keeps string ids for its
 * metric and imperial unit names, and for LENGTH_NORMAL also secondary unit names. calculateValue
 * joins a primary and a secondary picker part into one stored number; primaryValue and
 * secondaryValue split a number back into parts, and getFormattedStringValue turns the parts into
 * display text.
 */
package com.dalsanor.uot;

import app.navigation.LocaleManager;

import com.dalsanor.Application;
import com.dalsanor.uot.UnitsOfMeasureUtil.UnitOfMeasure;
import com.dalsanor.vitalitytoday.R;

public enum UnitType {
	LENGTH_LONG(R.string.kms, R.string.mls),
	LENGTH_NORMAL(R.string.centimeters, -1, R.string.feet_short, R.string.inches),
	LENGTH_SHORT(R.string.centimeters, R.string.inches),
	WEIGHT(R.string.kilograms, R.string.pounds),
	BLOOD_SUBSTANCE(R.string.millimoles_liter, R.string.mg_deciliter),
	BLOOD_PRESSURE(R.string.millimeter_of_mercury),
	PERCENT(R.string.percent);

	public int mMetricPrimaryStringId;
	public int mImperialPrimaryStringId;
	public int mValidationRuleId;
	public int mMetricSecondaryStringId;
	public int mImperialSecondaryStringId;
	
	private UnitType(int metricPrimaryId, int metricSecondaryId, int imperialPrimaryId, int imperialSecondaryId) {
		mMetricPrimaryStringId = metricPrimaryId; 
		mImperialPrimaryStringId = imperialPrimaryId;
		mMetricSecondaryStringId = metricSecondaryId;
		mImperialSecondaryStringId = imperialSecondaryId;
	}
	
	/**
	 * The two-argument form leaves the secondary string ids at 0, so the secondary name lookups
	 * fall back to the primary name.
	 */
	private UnitType(int metricId, int imperialId) {
		mMetricPrimaryStringId = metricId;
		mImperialPrimaryStringId = imperialId;
	}
	
	private UnitType(int unitResourceId) {
		this(unitResourceId, unitResourceId);
	}

	public float calculateValue(float primary, float secondary, UnitOfMeasure uom) {
		// Both parts at -1 mean no value and give -1, while a lone -1 secondary counts as 0.
		// LENGTH_NORMAL gives 175 → 1.75 in METRIC and 5 feet 10 → 70 in IMPERIAL; the one-decimal
		// types add the secondary as tenths, so 5 and 3 give 5.3.
		if(primary==-1&&secondary==-1){
			return -1;
		}
		secondary = secondary == -1 ? 0 : secondary;
		switch (this) {
			case LENGTH_NORMAL:
				return uom == UnitOfMeasure.METRIC ?
						primary / 100 : primary * 12 + secondary;
			case LENGTH_LONG:
			case BLOOD_SUBSTANCE:
			case PERCENT:
				return primary + secondary / 10;

			default:
				return primary;
		}
	}

	/**
	 * Every type truncates toward zero here, so 5.9 gives "5".
	 */
	public String getFormattedPrimaryValue(float value, UnitOfMeasure uom) {
		switch (this) {
			case LENGTH_NORMAL:
		}
		return (int) value + "";
	}

	public String getFormattedSecondaryValue(float value, UnitOfMeasure uom) {
		switch (this) {
			case LENGTH_NORMAL:
		}
		return (int) value + "";
	}
	
	public String getFormattedStringValue(float value, UnitOfMeasure uom) {
		return getFormattedStringValue(primaryValue(value, uom), secondaryValue(value, uom), uom);
	}

	/**
	 * 9 is the largest tenths digit for the one-decimal types; LENGTH_NORMAL allows 99 in METRIC
	 * and 11 inches in IMPERIAL; -1 means the type has no secondary part.
	 */
	public float getMaxSecondaryValue(UnitOfMeasure uom) {
		switch (this) {
			case LENGTH_LONG:
			case BLOOD_SUBSTANCE:
			case PERCENT:
				return 9f;
			case LENGTH_NORMAL:
				return uom == UnitOfMeasure.METRIC ? 99f : 11f;
		}
		return -1f;
	}

	public float getMinSecondaryValue(UnitOfMeasure uom) {
		switch (this) {
			case LENGTH_LONG:
			case BLOOD_SUBSTANCE:
			case PERCENT:
			case LENGTH_NORMAL:
				return 0f;
		}
		return -1f;
	}

	public Integer getPrimaryValueId(UnitOfMeasure uom) {
		switch (uom) {
			case IMPERIAL:
				// IMPERIAL falls back to the metric id when the imperial id is not above 0;
				// UNKNOWN gets null.
				return mImperialPrimaryStringId > 0 ? mImperialPrimaryStringId : mMetricPrimaryStringId;
			case METRIC:
				return mMetricPrimaryStringId;
		}
		return null;
	}

	public String getPrimaryValueName(UnitOfMeasure uom) {
		switch (uom) {
			case IMPERIAL:
				return Application.getAppContext().getString(mImperialPrimaryStringId > 0 ? mImperialPrimaryStringId : mMetricPrimaryStringId);
			case METRIC:
				return Application.getAppContext().getString(mMetricPrimaryStringId);
		}
		return null;
	}

	public Integer getSecondaryValueId(UnitOfMeasure uom) {
		switch (uom) {
			case IMPERIAL:
				return mImperialSecondaryStringId > 0 ? mImperialSecondaryStringId : getPrimaryValueId(uom);
			case METRIC:
				return mMetricSecondaryStringId > 0 ? mMetricSecondaryStringId : mMetricPrimaryStringId;
		}
		return null;
	}

	public String getSecondaryValueName(UnitOfMeasure uom) {
		switch (uom) {
			case IMPERIAL:
				return mImperialSecondaryStringId > 0 ? Application.getAppContext().getString(mImperialSecondaryStringId) : getPrimaryValueName(uom);
			case METRIC:
				return Application.getAppContext().getString(mMetricSecondaryStringId > 0 ? mMetricSecondaryStringId : mMetricPrimaryStringId);
		}
		return null;
	}

	/**
	 * Truncates, and for LENGTH_NORMAL in IMPERIAL turns inches into whole feet, so 70 gives 5.
	 */
	public float primaryValue(float value, final UnitOfMeasure uom) {
		int result = -1;
		final int intValue = (int) value;
		switch (this) {
			case LENGTH_NORMAL:
				result = uom == UnitOfMeasure.METRIC ?
						intValue : intValue / 12;
				break;
			default:
				result = intValue;
				break;
		}
		return result;
	}

	/**
	 * Reverses primaryValue. LENGTH_NORMAL gives the fraction times 100 in METRIC, 1.75 → about
	 * 75, and the leftover inches in IMPERIAL, 70 → 10. Other types give the tenths digit, 5.3 →
	 * about 3, subject to float rounding.
	 */
	public float secondaryValue(float value, UnitOfMeasure uom) {

		switch (this) {
			case LENGTH_NORMAL:
				return uom == UnitOfMeasure.METRIC ?
						(value - (int) value) * 100 : (int) value % 12;
		}
		return (value - (int) value) * 10;
	}

	public String getFormattedStringValue(float primary, float secondary, UnitOfMeasure uom) {
		secondary = secondary == -1 ? 0 : secondary;
		
		switch (this) {
			case LENGTH_NORMAL:
				return uom == UnitOfMeasure.METRIC ?
						(int)primary + "" : (int)primary + "'" + (int)secondary + "''";
			case LENGTH_LONG:
			case PERCENT:
				// String.format uses the current locale from LocaleManager, so the decimal
				// separator follows that locale.
				return String.format(LocaleManager.getInstance().getCurrentLocale(), "%.1f", primary + secondary / 10);
			case BLOOD_SUBSTANCE:
				return uom == UnitOfMeasure.METRIC ?
						String.format(LocaleManager.getInstance().getCurrentLocale(), "%.1f", primary + secondary / 10) : (int)primary + "";
			case BLOOD_PRESSURE:
				// Prints both parts around a slash, so 120 and 80 give "120 / 80".
				return (int)primary + " / " + (int)secondary;

			default:
				return (int)primary + "";
		}
	}
	
}
