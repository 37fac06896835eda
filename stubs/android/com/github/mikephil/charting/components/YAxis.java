package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): a y axis, on the left or right side. */
public class YAxis extends AxisBase {
    private final AxisDependency mAxisDependency;
    protected boolean mDrawZeroLine = false;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    /** Which y axis a data set is drawn against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
