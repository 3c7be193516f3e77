// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// the series of a BarChart, the width of each bar (in x units) and the formatter of the bar values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Arrays;
import java.util.List;

public class BarData {

    private final List<BarDataSet> conjuntos;
    private float anchoBarra = 0.85f;
    private ValueFormatter formato = new LargeValueFormatter();
    private boolean resaltado = true;

    public BarData(BarDataSet... conjuntos) {
        this.conjuntos = Arrays.asList(conjuntos);
    }

    public List<BarDataSet> getDataSets() {
        return conjuntos;
    }

    public void setBarWidth(float ancho) {
        anchoBarra = ancho;
    }

    public float getBarWidth() {
        return anchoBarra;
    }

    /** The x span of one group: a bar and its space per series, plus the space between groups. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return conjuntos.size() * (anchoBarra + barSpace) + groupSpace;
    }

    public void setValueFormatter(ValueFormatter formato) {
        this.formato = formato;
    }

    public ValueFormatter getValueFormatter() {
        return formato;
    }

    /** Stored only: the chart takes no touches, so nothing is highlighted. */
    public void setHighlightEnabled(boolean resaltado) {
        this.resaltado = resaltado;
    }
}
