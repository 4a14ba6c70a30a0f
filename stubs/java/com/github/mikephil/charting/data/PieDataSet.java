// Stands in for MPAndroidChart's PieDataSet (not served): the slices' entries, colours and spacing (the plain
// chart draws no label, value texts or selection).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getYVals() {
        return entries;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shift) {
    }

    public void setDrawValues(boolean draw) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    // Colours repeat over the slices.
    public int getColor(int index) {
        return colors.isEmpty() ? 0xff000000 : colors.get(index % colors.size());
    }

    public float getYValueSum() {
        float sum = 0;
        for (Entry entry : entries) {
            sum += entry.getVal();
        }
        return sum;
    }
}
