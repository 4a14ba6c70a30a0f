/*
 * Defines the metric, imperial and unknown unit systems, and reads or writes the user's choice in
 * application preferences by ordinal.
 */
package com.dalsanor.uot;

import app.preferences.ApplicationPreferences;

import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

public class UnitsOfMeasureUtil {

	public static final double FEET_PER_METER = 3.28084;
	
	public enum UnitOfMeasure {
		METRIC(R.string.metric_title),
		IMPERIAL(R.string.imperial_title),
		UNKNOWN;
		
		public int mStringNameId = -1;
		
		private UnitOfMeasure() {
		}

		private UnitOfMeasure(int stringNameId) {
			mStringNameId = stringNameId;
		}
		
		public String getName() {
			return mStringNameId != -1? Application.getAppContext().getString(mStringNameId) : null;
		}
	}
	
	public static float feetPerMeter = 3.28084f;
	
	public static UnitOfMeasure getUnitOfMeasure() {
		// The stored int is an ordinal, so reordering the enum constants changes which system a
		// saved preference selects; a stored value outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		return UnitOfMeasure.values()[ApplicationPreferences.uom.getValue()];
	}
	
	public static void setUnitOfMeasure(UnitOfMeasure uom) {
		ApplicationPreferences.uom.setValue(uom.ordinal());
	}
}
