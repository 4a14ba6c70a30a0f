// Stands in for MPAndroidChart's PercentFormatter (not served): the value formatter the app hands the chart
// data; the plain chart draws no value texts, so nothing formats with it.
package com.github.mikephil.charting.utils;

public class PercentFormatter {
}
