// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart), which no registry serves.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
