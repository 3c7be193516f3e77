// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// the x axis of a BarChart, drawn below the bars (the only position there is here).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private float maximo = Float.NaN;
    private float granularidad = 1f;
    private boolean etiquetasCentradas;
    private float tamanoTexto = 10f;
    private int numeroEtiquetas;
    private XAxisPosition posicion = XAxisPosition.BOTTOM;

    public void setAxisMaximum(float maximo) {
        this.maximo = maximo;
    }

    /** NaN until set: the chart then takes it from the data. */
    public float getAxisMaximum() {
        return maximo;
    }

    /** The step between labels. */
    public void setGranularity(float granularidad) {
        this.granularidad = granularidad;
    }

    public float getGranularity() {
        return granularidad;
    }

    /** Labels drawn in the middle of their step rather than at its start. */
    public void setCenterAxisLabels(boolean etiquetasCentradas) {
        this.etiquetasCentradas = etiquetasCentradas;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return etiquetasCentradas;
    }

    /** In dp. */
    public void setTextSize(float tamanoTexto) {
        this.tamanoTexto = tamanoTexto;
    }

    public float getTextSize() {
        return tamanoTexto;
    }

    /** Stored only: the labels follow the granularity. */
    public void setLabelCount(int numeroEtiquetas) {
        this.numeroEtiquetas = numeroEtiquetas;
    }

    public void setPosition(XAxisPosition posicion) {
        this.posicion = posicion;
    }
}
