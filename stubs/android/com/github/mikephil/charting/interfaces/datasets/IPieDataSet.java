package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): what the pie chart reads from its data set. */
public interface IPieDataSet {
    int getEntryCount();

    PieEntry getEntryForIndex(int index);

    int getColor(int index);
}
