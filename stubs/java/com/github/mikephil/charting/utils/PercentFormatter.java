// Stands in for MPAndroidChart's PercentFormatter (not served): shows a value as a percentage with one decimal.
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
