package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): a data set's entries and colours (its label is not drawn). */
public abstract class DataSet<T extends Entry> {
    protected final List<T> mValues;
    private List<Integer> mColors = Collections.singletonList(Color.rgb(140, 234, 255));

    public DataSet(List<T> values, String label) {
        mValues = values;
    }

    public List<T> getValues() {
        return mValues;
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setColor(int color) {
        mColors = Collections.singletonList(color);
    }

    /** The colours repeat when there are fewer than entries. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }
}
