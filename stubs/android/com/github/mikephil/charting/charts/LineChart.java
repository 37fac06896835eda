package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): draws each data set as a line
 * through its entries, in its colour and width, with a dot of its circle colour and radius on each
 * point, all in one x and y range that fills the chart (no axes, grid, zoom or drag: those setters
 * keep nothing).
 */
public class LineChart extends Chart<LineData> {
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** The whole data is always in view, so there is nothing to move. */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
    }

    private static float share(float value, float min, float max) {
        return max > min ? (value - min) / (max - min) : 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        for (LineDataSet set : mData.getDataSets()) {
            Path line = new Path();
            float[] points = new float[set.getEntryCount() * 2];
            for (int i = 0; i < set.getEntryCount(); i++) {
                points[i * 2] = content.left + share(set.getEntryForIndex(i).getX(), minX, maxX) * content.width();
                points[i * 2 + 1] = content.bottom - share(set.getEntryForIndex(i).getY(), minY, maxY) * content.height();
                if (i == 0) {
                    line.moveTo(points[0], points[1]);
                } else {
                    line.lineTo(points[i * 2], points[i * 2 + 1]);
                }
            }
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);
            // a round point as wide as the circle
            mPaint.setStrokeWidth(dp(set.getCircleRadius() * 2f));
            mPaint.setColor(set.getCircleColor());
            canvas.drawPoints(points, mPaint);
        }
    }
}
