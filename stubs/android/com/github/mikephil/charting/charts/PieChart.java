package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x, not served by the registry): a pie (or ring, with the hole on) drawn from its one data set, each slice with its
 * value (as a percentage of the total when setUsePercentValues is on) and its label. A tapped slice
 * moves out by the data set's selection shift.
 */
public class PieChart extends PieRadarChartBase<PieData> {
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private final MPPointF mCenterTextOffset = new MPPointF(0f, 0f);
    private final RectF mCircleBox = new RectF();
    private float mRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** In percent of the radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    /** Moves the centre text by x, y dp. */
    public void setCenterTextOffset(float x, float y) {
        mCenterTextOffset.x = x;
        mCenterTextOffset.y = y;
    }

    private float total(IPieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += sliceValue(set.getEntryForIndex(i));
        }
        return sum;
    }

    private static float sliceValue(PieEntry e) {
        float v = Math.abs(e.getValue());
        return Float.isNaN(v) || Float.isInfinite(v) ? 0f : v;
    }

    @Override
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        IPieDataSet set = mData.getDataSet();
        if (set != null) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                entries.add(new Object[]{set.getEntryForIndex(i).getLabel(), set.getColor(i)});
            }
        }
        return entries;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        IPieDataSet set = mData.getDataSet();
        if (set == null) {
            return;
        }
        float shift = dp(set.getSelectionShift());
        mRadius = Math.max(0f, Math.min(content.width(), content.height()) / 2f - shift);
        float cx = content.centerX();
        float cy = content.centerY();
        mCircleBox.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
        float total = total(set);
        float angle = getRotationAngle();
        mShapePaint.setStyle(Paint.Style.FILL);
        if (total <= 0f) {
            mShapePaint.setColor(Color.LTGRAY);
            canvas.drawCircle(cx, cy, mRadius, mShapePaint);
        } else {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = sliceValue(set.getEntryForIndex(i)) / total * 360f;
                RectF box = mCircleBox;
                if (isHighlighted(0, i)) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    box = new RectF(mCircleBox);
                    box.offset((float) (shift * Math.cos(mid)), (float) (shift * Math.sin(mid)));
                }
                mShapePaint.setColor(set.getColor(i));
                canvas.drawArc(box, angle, sweep, true, mShapePaint);
                angle += sweep;
            }
        }
        if (mDrawHole) {
            mShapePaint.setColor(mTransparentCircleColor);
            mShapePaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, mRadius * mTransparentCircleRadiusPercent / 100f, mShapePaint);
            mShapePaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, mRadius * mHoleRadiusPercent / 100f, mShapePaint);
        }
        // values and labels, in the middle of each slice's ring
        float inner = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        float labelRadius = inner + (mRadius - inner) / 2f;
        angle = getRotationAngle();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = total <= 0f ? 0f : sliceValue(e) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (labelRadius * Math.cos(mid));
            float y = cy + (float) (labelRadius * Math.sin(mid));
            float value = mUsePercentValues ? (total <= 0f ? 0f : sliceValue(e) / total * 100f) : e.getValue();
            float size = dp(set.getValueTextSize());
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setTextSize(size);
                mTextPaint.setColor(set.getValueTextColor());
                canvas.drawText(formatValue(set, value, e, 0), x, y, mTextPaint);
            }
            if (e.getLabel() != null) {
                mTextPaint.setTextSize(dp(13f));
                mTextPaint.setColor(Color.WHITE);
                canvas.drawText(e.getLabel(), x, y + size + dp(2f), mTextPaint);
            }
            angle += sweep;
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(mCenterText.toString(), cx + dp(mCenterTextOffset.x), cy + dp(mCenterTextOffset.y), mTextPaint);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        if (set == null || mRadius <= 0f) {
            return null;
        }
        float dx = x - mCircleBox.centerX();
        float dy = y - mCircleBox.centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > mRadius || (mDrawHole && distance < mRadius * mHoleRadiusPercent / 100f)) {
            return null;
        }
        float total = total(set);
        if (total <= 0f) {
            return null;
        }
        double touchAngle = (Math.toDegrees(Math.atan2(dy, dx)) - getRotationAngle() + 720.0) % 360.0;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sliceValue(set.getEntryForIndex(i)) / total * 360f;
            if (touchAngle >= start && touchAngle < start + sweep) {
                return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            }
            start += sweep;
        }
        return null;
    }

    /** A pie highlight's x is the slice's index. */
    @Override
    public Entry getEntryForHighlight(Highlight h) {
        IPieDataSet set = mData == null ? null : mData.getDataSet();
        int index = (int) h.getX();
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }
}
