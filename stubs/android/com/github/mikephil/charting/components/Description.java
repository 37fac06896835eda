package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the chart's description (not drawn). */
public class Description extends ComponentBase {
}
