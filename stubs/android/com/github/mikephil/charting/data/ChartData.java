package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the data sets a chart draws. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets;

    public ChartData() {
        mDataSets = new ArrayList<>();
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public ChartData(List<T> sets) {
        mDataSets = sets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public T getDataSetByIndex(int index) {
        if (mDataSets == null || index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Size in dp, for every data set. */
    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            if (set instanceof BaseDataSet) {
                ((BaseDataSet<?>) set).setValueTextSize(size);
            }
        }
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) {
            if (set instanceof BaseDataSet) {
                ((BaseDataSet<?>) set).setValueTextColor(color);
            }
        }
    }
}
