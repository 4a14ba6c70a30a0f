package app.util.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Class for rounding double data type
 */
public class DoubleRounder {

	/*
	 * Rounds double number to specified number of digits after dot
	 */
	public static double round(double pValue, int pPlaces) {
		if (pPlaces < 0) {
			throw new IllegalArgumentException("Places should be great than 0");
		}

		// valueOf goes through the double's shortest string form, so 2.675 at two places gives
		// 2.68, not 2.67.
		BigDecimal bd = BigDecimal.valueOf(pValue);
		bd = bd.setScale(pPlaces, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}
}
