package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the y value of an entry. */
public abstract class BaseEntry {
    private float y = 0f;

    public BaseEntry() {
    }

    public BaseEntry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
