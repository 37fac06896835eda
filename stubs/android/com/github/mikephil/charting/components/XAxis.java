package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the x axis (not drawn). */
public class XAxis extends AxisBase {
}
