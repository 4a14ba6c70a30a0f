// Stands in for MPAndroidChart's Entry (not served): a slice's value (slices are drawn in list order, so the x
// index goes unused).
package com.github.mikephil.charting.data;

public class Entry {
    private final float value;

    public Entry(float value, int xIndex) {
        this.value = value;
    }

    public float getVal() {
        return value;
    }
}
