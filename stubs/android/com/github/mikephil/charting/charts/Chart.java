package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): the base of the charts, a plain View that draws its data with a Canvas (no zoom,
 * pan or fling), the legend and the description, shows the "no data" text while it has no
 * data, and reports taps on values to its OnChartValueSelectedListener.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    private String mNoDataText = "No chart data available.";
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight;
    /** Share of the x range drawn, from 0 to 1 while animateX runs. */
    protected float mPhaseX = 1f;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,###,##0.0");

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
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

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** Kept between 0 and 0.999, as the library does; this stand-in has no fling to slow down. */
    public void setDragDecelerationFrictionCoef(float newValue) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, newValue));
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    /** Extra space in dp around the drawing. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    /** Null or empty clears the selection. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Draws the data from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseX = 0f;
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected String formatValue(IDataSet<?> set, float value, Entry entry, int dataSetIndex) {
        IValueFormatter formatter = set.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, entry, dataSetIndex, null) : mDefaultFormat.format(value);
    }

    /** The legend rows: a label and a colour each. */
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        for (IDataSet<?> set : mData.getDataSets()) {
            entries.add(new Object[]{set.getLabel(), set.getColor()});
        }
        return entries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        RectF content = new RectF(getPaddingLeft() + dp(mExtraLeft), getPaddingTop() + dp(mExtraTop),
                getWidth() - getPaddingRight() - dp(mExtraRight), getHeight() - getPaddingBottom() - dp(mExtraBottom));
        float legendHeight = mLegend.isEnabled() ? drawLegend(canvas, content) : 0f;
        if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            content.top += legendHeight;
        } else {
            content.bottom -= legendHeight;
        }
        drawChart(canvas, content);
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTextSize(dp(mDescription.getTextSize()));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - dp(5f), content.bottom - dp(5f), mTextPaint);
        }
    }

    /** Draws the legend inside the bounds and returns the height it takes. */
    private float drawLegend(Canvas canvas, RectF bounds) {
        List<Object[]> entries = legendEntries();
        float textSize = dp(mLegend.getTextSize());
        float form = dp(8f);
        float gap = dp(6f);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float rowHeight = Math.max(textSize, form) + dp(4f);
        List<List<Object[]>> rows = new ArrayList<>();
        List<Float> widths = new ArrayList<>();
        List<Object[]> row = new ArrayList<>();
        float rowWidth = 0f;
        for (Object[] e : entries) {
            float w = form + gap / 2 + mTextPaint.measureText(String.valueOf(e[0])) + gap * 2;
            if (!row.isEmpty() && (vertical || rowWidth + w > bounds.width())) {
                rows.add(row);
                widths.add(rowWidth);
                row = new ArrayList<>();
                rowWidth = 0f;
            }
            row.add(e);
            rowWidth += w;
        }
        if (!row.isEmpty()) {
            rows.add(row);
            widths.add(rowWidth);
        }
        float height = rows.size() * rowHeight + dp(4f);
        boolean top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float y = top ? bounds.top + dp(2f) : bounds.bottom - height + dp(2f);
        for (int r = 0; r < rows.size(); r++) {
            float x;
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                x = bounds.right - widths.get(r);
            } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
                x = bounds.centerX() - widths.get(r) / 2;
            } else {
                x = bounds.left + dp(2f);
            }
            float mid = y + rowHeight / 2;
            for (Object[] e : rows.get(r)) {
                mShapePaint.setColor((Integer) e[1]);
                mShapePaint.setStyle(Paint.Style.FILL);
                switch (mLegend.getForm()) {
                    case NONE:
                    case EMPTY:
                        break;
                    case LINE:
                        mShapePaint.setStrokeWidth(dp(3f));
                        canvas.drawLine(x, mid, x + form, mid, mShapePaint);
                        break;
                    case CIRCLE:
                        canvas.drawCircle(x + form / 2, mid, form / 2, mShapePaint);
                        break;
                    default:
                        canvas.drawRect(x, mid - form / 2, x + form, mid + form / 2, mShapePaint);
                }
                x += form + gap / 2;
                mTextPaint.setColor(mLegend.getTextColor());
                canvas.drawText(String.valueOf(e[0]), x, mid + textSize / 3, mTextPaint);
                x += mTextPaint.measureText(String.valueOf(e[0])) + gap * 2;
            }
            y += rowHeight;
        }
        return height;
    }

    /** Draws the data inside the content rectangle. */
    protected abstract void drawChart(Canvas canvas, RectF content);

    /** The value under a tap, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The entry a highlight points at, or null. */
    public Entry getEntryForHighlight(Highlight h) {
        IDataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }

    protected boolean isHighlighted(int dataSetIndex, float x) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getDataSetIndex() == dataSetIndex && h.getX() == x) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null || isHighlighted(h.getDataSetIndex(), h.getX())) {
                highlightValues(null);
                if (mSelectionListener != null) {
                    mSelectionListener.onNothingSelected();
                }
            } else {
                highlightValues(new Highlight[]{h});
                Entry e = getEntryForHighlight(h);
                if (mSelectionListener != null && e != null) {
                    mSelectionListener.onValueSelected(e, h);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
