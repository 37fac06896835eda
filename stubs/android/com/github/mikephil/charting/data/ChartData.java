package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the data sets a chart draws (values are not drawn: their text setters keep nothing). */
public abstract class ChartData<T> {
    protected final List<T> mDataSets;

    @SafeVarargs
    public ChartData(T... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
