package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for TapTargetView (com.getkeepsafe.taptargetview:taptargetview, not served by the registry): a full-screen view laid over the activity that draws one TapTarget (a dimmed
 * screen, the outer circle with the title and description, the target circle) and reports a tap
 * on the target, or a tap outside the outer circle when the target is cancelable.
 */
public class TapTargetView extends View {
    private final TapTarget target;
    private final Listener listener;
    private final ViewGroup parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float targetRadius;
    private float outerRadius;
    private boolean dismissed;

    public TapTargetView(Context context, ViewGroup parent, TapTarget target, Listener listener) {
        super(context);
        this.parent = parent;
        this.target = target;
        this.listener = listener;
        setClickable(true);
    }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TapTargetView view = new TapTargetView(activity, decor, target, listener);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Removes the view from the screen. */
    public void dismiss(boolean tappedTarget) {
        if (!dismissed) {
            dismissed = true;
            parent.removeView(this);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float sp(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }

    private int color(int res, int fallback) {
        if (res == 0) {
            return fallback;
        }
        try {
            return ContextCompat.getColor(getContext(), res);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private void locateTarget() {
        int[] self = new int[2];
        getLocationOnScreen(self);
        Rect box = target.bounds;
        if (target.view != null) {
            int[] location = new int[2];
            target.view.getLocationOnScreen(location);
            box = new Rect(location[0], location[1], location[0] + target.view.getWidth(), location[1] + target.view.getHeight());
        }
        if (box == null) {
            box = new Rect(getWidth() / 2, getHeight() / 2, getWidth() / 2, getHeight() / 2);
        }
        centerX = box.exactCenterX() - self[0];
        centerY = box.exactCenterY() - self[1];
        targetRadius = dp(target.targetRadius);
        outerRadius = Math.max(targetRadius * 2.5f, Math.min(getWidth(), getHeight()) * 0.6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        locateTarget();
        if (target.dimColorRes != 0) {
            int dim = color(target.dimColorRes, Color.BLACK);
            canvas.drawColor(Color.argb(77, Color.red(dim), Color.green(dim), Color.blue(dim)));
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color(target.outerCircleColorRes, Color.rgb(0, 153, 204)));
        paint.setAlpha((int) (Math.max(0f, Math.min(1f, target.outerCircleAlpha)) * 255));
        canvas.drawCircle(centerX, centerY, outerRadius, paint);
        if (!target.transparentTarget) {
            paint.setColor(color(target.targetCircleColorRes, Color.WHITE));
            canvas.drawCircle(centerX, centerY, targetRadius, paint);
        }
        if (target.icon != null) {
            float half = targetRadius * 0.6f;
            target.icon.setBounds((int) (centerX - half), (int) (centerY - half), (int) (centerX + half), (int) (centerY + half));
            target.icon.draw(canvas);
        }
        // the text goes below the target when it is in the upper half of the screen, else above
        int width = (int) Math.max(1, Math.min(getWidth() - dp(80f), dp(360f)));
        float left = Math.max(dp(40f), Math.min(centerX - width / 2f, getWidth() - dp(40f) - width));
        textPaint.setTypeface(target.typeface);
        textPaint.setTextSize(sp(target.titleTextSize));
        textPaint.setColor(color(target.titleTextColorRes, Color.WHITE));
        StaticLayout title = new StaticLayout(target.title == null ? "" : target.title, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        TextPaint descriptionPaint = new TextPaint(textPaint);
        descriptionPaint.setTextSize(sp(target.descriptionTextSize));
        descriptionPaint.setColor(color(target.descriptionTextColorRes, Color.WHITE));
        StaticLayout description = new StaticLayout(target.description == null ? "" : target.description, descriptionPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        float textHeight = title.getHeight() + dp(8f) + description.getHeight();
        float top = centerY < getHeight() / 2f ? centerY + targetRadius + dp(24f) : centerY - targetRadius - dp(24f) - textHeight;
        canvas.save();
        canvas.translate(left, top);
        title.draw(canvas);
        canvas.translate(0, title.getHeight() + dp(8f));
        description.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !dismissed) {
            double distance = Math.hypot(event.getX() - centerX, event.getY() - centerY);
            if (distance <= targetRadius) {
                listener.onTargetClick(this);
            } else if (distance > outerRadius && target.cancelable) {
                listener.onTargetCancel(this);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public static class Listener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }

        public void onTargetCancel(TapTargetView view) {
            view.dismiss(false);
        }
    }
}
