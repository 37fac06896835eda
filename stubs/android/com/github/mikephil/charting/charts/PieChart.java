package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): a pie of its one data set's
 * slices, each in its colour, clockwise from the rotation angle (no hole, centre text, values or
 * labels: those setters keep nothing).
 */
public class PieChart extends Chart<PieData> {
    private float mRotationAngle = 270f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColor(int color) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setCenterTextOffset(float x, float y) {
    }

    /** A slice's size; one that is not a positive number (NaN when nothing moved) is left out. */
    private static float slice(IPieDataSet set, int index) {
        float value = set.getEntryForIndex(index).getY();
        return value > 0f ? value : 0f;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        IPieDataSet set = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += slice(set, i);
        }
        if (total <= 0f) {
            return;
        }
        float radius = Math.min(content.width(), content.height()) / 2f;
        RectF circle = new RectF(content.centerX() - radius, content.centerY() - radius, content.centerX() + radius, content.centerY() + radius);
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = slice(set, i) / total * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(circle, angle, sweep, true, mPaint);
            angle += sweep;
        }
    }
}
