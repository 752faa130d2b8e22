// Stand-in for com.github.mikephil.charting.data.PieEntry (MPAndroidChart), which no registry serves:
// one slice value of a pie.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
