package com.github.mikephil.charting.formatter;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the value formatter for percentages (the charts draw no values). */
public class PercentFormatter implements IValueFormatter {
}
