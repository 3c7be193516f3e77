// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// the chart's legend, which the only caller turns off; this chart draws none.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean activada = true;

    /** Stored only. */
    public void setEnabled(boolean activada) {
        this.activada = activada;
    }
}
