package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for TapTargetView (com.getkeepsafe.taptargetview:taptargetview, not served by the registry): a full-screen view laid over the
 * activity that draws one TapTarget plainly (the screen dimmed, a white circle around the target,
 * its title and description under or over it) and reports a tap inside the circle.
 */
public class TapTargetView extends View {
    private final TapTarget target;
    private final Listener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;

    private TapTargetView(Context context, TapTarget target, Listener listener) {
        super(context);
        this.target = target;
        this.listener = listener;
    }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        TapTargetView view = new TapTargetView(activity, target, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    public void dismiss(boolean tappedTarget) {
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        Rect box = target.bounds;
        if (target.view != null) {
            int[] location = new int[2];
            target.view.getLocationInWindow(location);
            box = new Rect(location[0], location[1], location[0] + target.view.getWidth(), location[1] + target.view.getHeight());
        }
        centerX = box.exactCenterX();
        centerY = box.exactCenterY();
        radius = Math.max(target.targetRadius * density, (float) Math.hypot(box.width(), box.height()) / 2f);
        canvas.drawColor(Color.argb(170, 0, 0, 0));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f * density);
        canvas.drawCircle(centerX, centerY, radius, paint);
        // the text goes under the target in the upper half of the screen, else over it
        float y = centerY < getHeight() / 2f ? centerY + radius + 32f * density : centerY - radius - 40f * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20f * density);
        canvas.drawText(target.title.toString(), getWidth() / 2f, y, paint);
        paint.setTextSize(16f * density);
        canvas.drawText(target.description.toString(), getWidth() / 2f, y + 24f * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && Math.hypot(event.getX() - centerX, event.getY() - centerY) <= radius) {
            listener.onTargetClick(this);
        }
        return true;
    }

    public static class Listener {
        /** Removes the view; a sequence then shows its next target. */
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }
    }
}
