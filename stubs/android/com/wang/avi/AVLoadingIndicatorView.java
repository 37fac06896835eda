package com.wang.avi;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in for AVLoadingIndicatorView (com.wang.avi, not served by the registry): a View that
 * draws the library's default indicator, three pulsing dots, in the theme's accent colour (white
 * when the theme has none), and fades in with smoothToShow() and out with smoothToHide().
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long start = SystemClock.uptimeMillis();

    public AVLoadingIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        TypedValue value = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        paint.setColor(found ? value.data : Color.WHITE);
    }

    /** Shows the indicator, fading in. */
    public void smoothToShow() {
        setAlpha(0f);
        setVisibility(VISIBLE);
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(300).start();
    }

    /** Fades the indicator out, then hides it (GONE). */
    public void smoothToHide() {
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0f).setDuration(300);
        fade.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                setVisibility(GONE);
                setAlpha(1f);
            }
        });
        fade.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float spacing = 4 * getResources().getDisplayMetrics().density;
        float radius = (Math.min(getWidth(), getHeight()) - spacing * 2) / 6f;
        float x = getWidth() / 2f - radius * 2 - spacing;
        float y = getHeight() / 2f;
        long elapsed = SystemClock.uptimeMillis() - start;
        for (int i = 0; i < 3; i++) {
            // each dot pulses over 750 ms, 120 ms after the one before it
            double phase = ((elapsed - i * 120) % 750) / 750.0 * 2 * Math.PI;
            float scale = (float) (0.65 + 0.35 * Math.cos(phase));
            canvas.drawCircle(x + i * (radius * 2 + spacing), y, radius * scale, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
