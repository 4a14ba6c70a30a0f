// Stands in for MPAndroidChart's Legend (not served): one colour per slice of the chart's data (the plain chart
// draws no legend, so switching it off changes nothing).
package com.github.mikephil.charting.components;

public class Legend {
    private int[] colors = new int[0];

    public void setEnabled(boolean enabled) {
    }

    public int[] getColors() {
        return colors;
    }

    public void setComputedColors(int[] colors) {
        this.colors = colors;
    }
}
