package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the legend (not drawn: its setters keep nothing). */
public class Legend extends ComponentBase {
    public void setForm(LegendForm shape) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
    }

    public void setOrientation(LegendOrientation value) {
    }

    public void setDrawInside(boolean value) {
    }

    public enum LegendForm {
        LINE
    }

    public enum LegendHorizontalAlignment {
        LEFT
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL
    }
}
