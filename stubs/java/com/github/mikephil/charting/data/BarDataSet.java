// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// the bars of one series, drawn in one colour with their values above them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entradas;
    private int color = Color.GRAY;
    private float tamanoTextoValores = 9f;

    /** The label would name the series in a legend, which this chart does not draw. */
    public BarDataSet(List<BarEntry> entradas, String label) {
        this.entradas = entradas;
    }

    public int getEntryCount() {
        return entradas.size();
    }

    public BarEntry getEntryForIndex(int indice) {
        return entradas.get(indice);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** In dp. */
    public void setValueTextSize(float tamano) {
        tamanoTextoValores = tamano;
    }

    public float getValueTextSize() {
        return tamanoTextoValores;
    }
}
