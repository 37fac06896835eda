package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): draws each data set as a line through its entries, with circles on the points,
 * the values (while there are fewer than 100 points) and a cross-hair on the selected point.
 */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        boolean drawValues = mData.getEntryCount() < 100;
        float maxX = mXMin + (mXMax - mXMin) * mPhaseX;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            Path path = new Path();
            boolean first = true;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() > maxX) {
                    break;
                }
                float px = xToPixel(e.getX());
                float py = yToPixel(e.getY(), set.getAxisDependency());
                if (first) {
                    path.moveTo(px, py);
                    first = false;
                } else {
                    path.lineTo(px, py);
                }
            }
            mShapePaint.setStyle(Paint.Style.STROKE);
            mShapePaint.setStrokeWidth(dp(set.getLineWidth()));
            mShapePaint.setColor(set.getColor());
            canvas.drawPath(path, mShapePaint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() > maxX) {
                    break;
                }
                float px = xToPixel(e.getX());
                float py = yToPixel(e.getY(), set.getAxisDependency());
                mShapePaint.setStyle(Paint.Style.FILL);
                mShapePaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(px, py, dp(set.getCircleRadius()), mShapePaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mShapePaint.setColor(set.getColor());
                    canvas.drawCircle(px, py, dp(set.getCircleRadius()) / 2f, mShapePaint);
                }
                if (drawValues && set.isDrawValuesEnabled()) {
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setColor(set.getValueTextColor());
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(set, e.getY(), e, s), px, py - dp(set.getCircleRadius()) - dp(3f), mTextPaint);
                }
            }
        }
        if (mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
                if (set == null) {
                    continue;
                }
                float px = xToPixel(h.getX());
                float py = yToPixel(h.getY(), set.getAxisDependency());
                mShapePaint.setStyle(Paint.Style.STROKE);
                mShapePaint.setStrokeWidth(dp(1f));
                mShapePaint.setColor(set instanceof LineDataSet ? ((LineDataSet) set).getHighLightColor() : set.getColor());
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mShapePaint);
                canvas.drawLine(mContent.left, py, mContent.right, py, mShapePaint);
            }
        }
    }
}
