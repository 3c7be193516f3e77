// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// a value axis of a BarChart. The chart draws the left one; the right one is only ever disabled.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean activado = true;
    private float espacioArriba = 10f;

    /** Stored only. */
    public void setEnabled(boolean activado) {
        this.activado = activado;
    }

    /** Room left above the highest bar, in percent of the axis range. */
    public void setSpaceTop(float porcentaje) {
        espacioArriba = porcentaje;
    }

    public float getSpaceTop() {
        return espacioArriba;
    }
}
