// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart), which no registry serves.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
