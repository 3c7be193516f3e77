// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// writes large values short, with at most one decimal: 950, 1.5k (thousands), 2m, 3b, 4t.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter extends ValueFormatter {

    private static final String[] SUFIJOS = {"", "k", "m", "b", "t"};

    private final DecimalFormat formato = new DecimalFormat("###.#");

    @Override
    public String getFormattedValue(float value) {
        double valor = value;
        int sufijo = 0;
        // 999.95 and above would round to "1000", so they already count as the next unit.
        while (Math.abs(valor) >= 999.95 && sufijo < SUFIJOS.length - 1) {
            valor = valor / 1000;
            sufijo++;
        }
        return formato.format(valor) + SUFIJOS[sufijo];
    }
}
