package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the base of charts with x and y axes. It always shows the whole data (no zoom or
 * drag), with the x axis labels on top (the library's default place), the left and right y axes
 * (each data set is drawn against the axis it depends on), and grid lines.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDrawGridBackground = false;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mPinchZoomEnabled = false;
    /** The area the data is drawn in, and the ranges of x and of each y axis. */
    protected final RectF mContent = new RectF();
    protected float mXMin, mXMax, mLeftMin, mLeftMax, mRightMin, mRightMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    /**
     * Centres the view on the given value. This stand-in always shows the whole data, so the
     * value is already in view: it only redraws.
     */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        invalidate();
    }

    private void computeRanges() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? right : left;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                range[0] = Math.min(range[0], e.getY());
                range[1] = Math.max(range[1], e.getY());
            }
        }
        if (mXMin > mXMax) {
            mXMin = 0f;
            mXMax = 0f;
        }
        if (left[0] > left[1]) {
            left = right;
        }
        if (right[0] > right[1]) {
            right = left;
        }
        float[] l = padded(left);
        float[] r = padded(right);
        mLeftMin = l[0];
        mLeftMax = l[1];
        mRightMin = r[0];
        mRightMax = r[1];
    }

    /** Adds 10 % space above and below, as the library does. */
    private static float[] padded(float[] range) {
        float min = range[0] > range[1] ? 0f : range[0];
        float max = range[0] > range[1] ? 1f : range[1];
        if (min == max) {
            min -= 1f;
            max += 1f;
        }
        float space = (max - min) * 0.1f;
        return new float[]{min - space, max + space};
    }

    protected float xToPixel(float x) {
        if (mXMax == mXMin) {
            return mContent.centerX();
        }
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float yToPixel(float y, YAxis.AxisDependency axis) {
        float min = axis == YAxis.AxisDependency.RIGHT ? mRightMin : mLeftMin;
        float max = axis == YAxis.AxisDependency.RIGHT ? mRightMax : mLeftMax;
        return mContent.bottom - (y - min) / (max - min) * mContent.height();
    }

    private static float interval(float min, float max, boolean granular) {
        float raw = (max - min) / 5f;
        if (!(raw > 0f) || Float.isInfinite(raw)) {
            return 1f;
        }
        if (granular && raw < 1f) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude;
        step = step > 5 ? 10 : step > 2 ? 5 : step > 1 ? 2 : 1;
        return (float) (step * magnitude);
    }

    private static String label(float value, float interval) {
        int digits = interval >= 1f ? 0 : (int) Math.ceil(-Math.log10(interval));
        StringBuilder pattern = new StringBuilder("###,###,##0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        computeRanges();
        float leftInterval = interval(mLeftMin, mLeftMax, mAxisLeft.isGranularityEnabled());
        float rightInterval = interval(mRightMin, mRightMax, mAxisRight.isGranularityEnabled());
        float xInterval = mXMax == mXMin ? 1f : interval(mXMin, mXMax, true);
        mContent.set(content);
        float min = dp(15f);
        mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float leftWidth = mAxisLeft.isEnabled() ? mTextPaint.measureText(label(mLeftMax, leftInterval)) + dp(10f) : 0f;
        mTextPaint.setTextSize(dp(mAxisRight.getTextSize()));
        float rightWidth = mAxisRight.isEnabled() ? mTextPaint.measureText(label(mRightMax, rightInterval)) + dp(10f) : 0f;
        float topHeight = mXAxis.isEnabled() ? dp(mXAxis.getTextSize()) + dp(8f) : 0f;
        mContent.left += Math.max(min, leftWidth);
        mContent.right -= Math.max(min, rightWidth);
        mContent.top += Math.max(min, topHeight);
        mContent.bottom -= min;
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        if (mDrawGridBackground) {
            mShapePaint.setStyle(Paint.Style.FILL);
            mShapePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mShapePaint);
        }
        mShapePaint.setStyle(Paint.Style.STROKE);
        mShapePaint.setStrokeWidth(dp(1f));
        // x axis: labels on top, vertical grid lines
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            int n = 0;
            for (float x = (float) Math.ceil(mXMin / xInterval) * xInterval; x <= mXMax && n < 50; x += xInterval, n++) {
                float px = xToPixel(x);
                canvas.drawText(label(x, xInterval), px, mContent.top - dp(5f), mTextPaint);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mShapePaint.setColor(Color.GRAY);
                    canvas.drawLine(px, mContent.top, px, mContent.bottom, mShapePaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mShapePaint.setColor(Color.GRAY);
                canvas.drawLine(mContent.left, mContent.top, mContent.right, mContent.top, mShapePaint);
            }
        }
        drawYAxis(canvas, mAxisLeft, mLeftMin, mLeftMax, leftInterval);
        drawYAxis(canvas, mAxisRight, mRightMin, mRightMax, rightInterval);
        drawData(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float min, float max, float interval) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mShapePaint.setColor(Color.GRAY);
        int n = 0;
        for (float y = (float) Math.ceil(min / interval) * interval; y <= max && n < 50; y += interval, n++) {
            float py = yToPixel(y, axis.getAxisDependency());
            canvas.drawText(label(y, interval), left ? mContent.left - dp(5f) : mContent.right + dp(5f), py + dp(axis.getTextSize()) / 3, mTextPaint);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mContent.left, py, mContent.right, py, mShapePaint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && min <= 0f && max >= 0f) {
            float py = yToPixel(0f, axis.getAxisDependency());
            canvas.drawLine(mContent.left, py, mContent.right, py, mShapePaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            float px = left ? mContent.left : mContent.right;
            canvas.drawLine(px, mContent.top, px, mContent.bottom, mShapePaint);
        }
    }

    /** Draws the data sets inside mContent. */
    protected abstract void drawData(Canvas canvas);

    /** The entry nearest to the tap, within 500 dp. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        double bestDistance = dp(500f);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                double d = Math.hypot(xToPixel(e.getX()) - x, yToPixel(e.getY(), set.getAxisDependency()) - y);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }
}
