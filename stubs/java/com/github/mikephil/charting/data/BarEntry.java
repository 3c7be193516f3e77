// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// one bar, its x position and its value.
package com.github.mikephil.charting.data;

public class BarEntry {

    private float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /** BarChart.groupBars moves the bar to its place in its group. */
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
