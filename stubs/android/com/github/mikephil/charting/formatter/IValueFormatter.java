package com.github.mikephil.charting.formatter;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): turns a value into its text (the charts draw no values, so it asks for nothing). */
public interface IValueFormatter {
}
