package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): what every chart part has (shown or not, text size and colour); the charts draw no parts, so these keep nothing. */
public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }
}
