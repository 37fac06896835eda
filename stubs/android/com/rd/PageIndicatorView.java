/*
 * Draws fixed 6 dp dots with 8 dp gaps in two fixed colours, and a page change moves the selected
 * colour at once, with no animation.
 */
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, not served by the
 * registry): a row of dots, one per page of the ViewPager given to setViewPager, the current page's
 * dot drawn in the selected colour. It follows page changes and changes of the adapter's count.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int unselectedColor = Color.parseColor("#BDBDBD");
    private final int selectedColor = Color.parseColor("#616161");
    private ViewPager viewPager;
    private int count;
    private int selection;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selection = position;
            invalidate();
        }
    };

    private final DataSetObserver countObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }
    };

    public PageIndicatorView(Context context) {
        super(context);
    }

    /**
     * The attributes go to View only; no indicator attributes are read from them, so sizes and
     * colours set in XML have no effect here, unlike the library.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null) {
                adapter.registerDataSetObserver(countObserver);
            }
        }
        updateCount();
    }

    private void updateCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        count = adapter == null ? 0 : adapter.getCount();
        selection = viewPager == null ? 0 : viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float radius = dp(6f);
        float padding = dp(8f);
        int width = (int) (count * radius * 2 + Math.max(0, count - 1) * padding) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dp(6f);
        float padding = dp(8f);
        float total = count * radius * 2 + Math.max(0, count - 1) * padding;
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + padding;
        }
    }
}
