package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the slices of a pie. */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    /** In dp: how far a selected slice moves out. */
    private float mShift = 18f;

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setSelectionShift(float shift) {
        mShift = shift;
    }

    @Override
    public float getSelectionShift() {
        return mShift;
    }
}
