// Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart), which no registry serves.
package com.github.mikephil.charting.data;

public class LineData {
    /**
     * This stub holds a single series, where the library's LineData takes several.
     */
    private final LineDataSet mDataSet;

    public LineData(LineDataSet dataSet) {
        mDataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return mDataSet;
    }
}
