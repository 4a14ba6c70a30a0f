// Stands in for MPAndroidChart's PieDataSet (not served): the slices' entries, colours and look.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift;
    private boolean drawValues = true;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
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
