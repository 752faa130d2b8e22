// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart), which no registry serves:
// turns a value into the text of an axis label or a value label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    /** Whole numbers without decimals, others with one. */
    public static final ValueFormatter DEFAULT = new ValueFormatter() {
    };

    public String getFormattedValue(float value) {
        // The library's base formatter returns String.valueOf(value), so 3 shows as "3.0" there.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
