// Stand-in for com.github.mikephil.charting.data.PieDataSet (MPAndroidChart), which no registry serves.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float mSliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** The gap between slices, in dp. */
    public void setSliceSpace(float space) {
        // This stub stores the value unclamped; the library limits it to 0..20 dp.
        mSliceSpace = space;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }
}
