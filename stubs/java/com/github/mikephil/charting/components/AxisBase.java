// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// what both axes of a BarChart share.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {

    private float minimo = Float.NaN;
    private boolean lineasGuia = true;
    private ValueFormatter formato = new LargeValueFormatter();

    public void setAxisMinimum(float minimo) {
        this.minimo = minimo;
    }

    /** NaN until set: the chart then takes it from the data. */
    public float getAxisMinimum() {
        return minimo;
    }

    public void setDrawGridLines(boolean lineasGuia) {
        this.lineasGuia = lineasGuia;
    }

    public boolean isDrawGridLinesEnabled() {
        return lineasGuia;
    }

    public void setValueFormatter(ValueFormatter formato) {
        this.formato = formato;
    }

    public ValueFormatter getValueFormatter() {
        return formato;
    }
}
