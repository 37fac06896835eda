package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): what both axes share (the charts draw no axes, so these keep nothing). */
public abstract class AxisBase extends ComponentBase {
    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }
}
