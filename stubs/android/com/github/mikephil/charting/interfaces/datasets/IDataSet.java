package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): what the charts read from a data set to draw it. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor();

    int getColor(int index);

    YAxis.AxisDependency getAxisDependency();

    IValueFormatter getValueFormatter();

    float getValueTextSize();

    int getValueTextColor();

    boolean isDrawValuesEnabled();
}
