package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): a pie data set. */
public interface IPieDataSet extends IDataSet<PieEntry> {
    float getSelectionShift();
}
