package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): one pie slice, its value as y (its label is not drawn). */
public class PieEntry extends Entry {
    public PieEntry(float value, String label) {
        super(0f, value);
    }
}
