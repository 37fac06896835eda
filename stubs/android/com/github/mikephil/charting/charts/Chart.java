package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the base of the charts, a plain
 * view that draws its data, or the "no data" text while it has none. It draws no legend, description
 * or axes and has no touch, selection or animation: those setters keep nothing.
 */
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    protected T mData;
    private String mNoDataText = "No chart data available.";
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data, so the "no data" text shows. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float newValue) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
    }

    public void highlightValues(Highlight[] highs) {
    }

    public void animateX(int durationMillis) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData != null) {
            drawData(canvas, new RectF(getPaddingLeft() + dp(8f), getPaddingTop() + dp(8f),
                    getWidth() - getPaddingRight() - dp(8f), getHeight() - getPaddingBottom() - dp(8f)));
            return;
        }
        mPaint.setColor(Color.rgb(247, 189, 51));
        mPaint.setTextSize(dp(12f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
    }

    /** Draws the data inside the content rectangle. */
    protected abstract void drawData(Canvas canvas, RectF content);
}
