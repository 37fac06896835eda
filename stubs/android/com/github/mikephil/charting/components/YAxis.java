package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): a y axis (not drawn). */
public class YAxis extends AxisBase {
    public void setDrawZeroLine(boolean enabled) {
    }

    /** Which y axis a data set belongs to. */
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
