// Stands in for MPAndroidChart's Legend (not served): one colour per slice of the chart's data.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;
    private int[] colors = new int[0];

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int[] getColors() {
        return colors;
    }

    public void setComputedColors(int[] colors) {
        this.colors = colors;
    }
}
