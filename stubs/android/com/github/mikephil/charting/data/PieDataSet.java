package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the slices of a pie (values, icons and selection are not drawn: their setters keep nothing). */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setValueFormatter(IValueFormatter f) {
    }

    public void setIconsOffset(MPPointF offset) {
    }

    public void setSelectionShift(float shift) {
    }
}
