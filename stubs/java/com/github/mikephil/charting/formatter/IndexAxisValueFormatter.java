// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// labels an axis value with the text at that index (the value rounded), or nothing out of range.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final String[] etiquetas;

    public IndexAxisValueFormatter(Collection<String> etiquetas) {
        this.etiquetas = etiquetas.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value) {
        int indice = Math.round(value);
        return indice >= 0 && indice < etiquetas.length ? etiquetas[indice] : "";
    }
}
