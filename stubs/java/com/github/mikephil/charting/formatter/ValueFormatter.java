// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// turns an axis or bar value into the text the chart draws.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
