// Stand-in for com.github.mikephil.charting.components.AxisBase (MPAndroidChart), which no registry serves:
// an axis range (fixed or taken from the data), its label count and the formatter of its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    protected Float mAxisMinimum;
    protected Float mAxisMaximum;
    protected int mLabelCount = 6;
    protected ValueFormatter mValueFormatter;

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public void setLabelCount(int count) {
        // This stub raises the count to at least 2 but sets no upper bound; the library also caps
        // it at 25.
        mLabelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The axis minimum set by setAxisMinimum, or dataMin when none was set. */
    public float getAxisMinimum(float dataMin) {
        return mAxisMinimum != null ? mAxisMinimum : dataMin;
    }

    /** The axis maximum set by setAxisMaximum, or dataMax when none was set. */
    public float getAxisMaximum(float dataMax) {
        return mAxisMaximum != null ? mAxisMaximum : dataMax;
    }

    public String getFormattedLabel(float value) {
        ValueFormatter formatter = mValueFormatter != null ? mValueFormatter : ValueFormatter.DEFAULT;
        return formatter.getAxisLabel(value, this);
    }
}
