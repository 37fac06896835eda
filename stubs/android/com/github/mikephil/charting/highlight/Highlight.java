package com.github.mikephil.charting.highlight;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): a selected value's data set (the charts select nothing). */
public class Highlight {
    private int dataSetIndex;

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
