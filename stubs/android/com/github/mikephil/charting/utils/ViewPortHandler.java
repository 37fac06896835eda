package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the chart's content area, handed to value formatters (this stand-in draws without zoom or
 * pan, so it only carries the content rectangle).
 */
public class ViewPortHandler {
    private final android.graphics.RectF contentRect = new android.graphics.RectF();

    public android.graphics.RectF getContentRect() {
        return contentRect;
    }
}
