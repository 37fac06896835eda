/*
 * A point is drawn by turning it into world units, taking off the camera target, and scaling by
 * 256 dp times 2^zoom about the view's centre.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Part of the Google Maps stand-in (play-services-maps needs Google Play services, which cannot run here): the view of SupportMapFragment. It draws a grid of
 * latitude and longitude lines and the GoogleMap's markers (their icon, or a red dot when the icon
 * can't be loaded) in Web Mercator around the camera, and turns taps on a marker into marker
 * clicks.
 */
final class MarkerCanvasView extends View {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker selected;

    MarkerCanvasView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        setClickable(true);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private double worldSize() {
        return dp(256f) * Math.pow(2, map.getZoom());
    }

    private float screenX(LatLng point) {
        return (float) (getWidth() / 2.0 + (GoogleMap.worldX(point) - GoogleMap.worldX(map.getTarget())) * worldSize());
    }

    private float screenY(LatLng point) {
        return (float) (getHeight() / 2.0 + (GoogleMap.worldY(point) - GoogleMap.worldY(map.getTarget())) * worldSize());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.fitPendingBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean satellite = map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE;
        canvas.drawColor(satellite ? Color.rgb(46, 74, 52) : Color.rgb(232, 228, 216));
        // grid: a line every 'step' degrees, about 100 dp apart
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        paint.setColor(satellite ? Color.rgb(80, 110, 86) : Color.rgb(210, 204, 190));
        double step = 360.0 / Math.pow(2, Math.max(0, Math.round(Math.log(worldSize() / dp(100f)) / Math.log(2))));
        LatLng target = map.getTarget();
        for (int i = -20; i <= 20; i++) {
            double lng = Math.floor(target.longitude / step) * step + i * step;
            float x = (float) (getWidth() / 2.0 + ((lng + 180.0) / 360.0 - GoogleMap.worldX(target)) * worldSize());
            canvas.drawLine(x, 0, x, getHeight(), paint);
            double lat = Math.floor(target.latitude / step) * step + i * step;
            if (lat > -85 && lat < 85) {
                float y = screenY(new LatLng(lat, target.longitude));
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
        }
        float size = dp(32f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(12f));
        for (Marker marker : map.getMarkers()) {
            float x = screenX(marker.getPosition());
            float y = screenY(marker.getPosition());
            Drawable icon = null;
            if (marker.getIcon() != null && marker.getIcon().getResourceId() != 0) {
                try {
                    icon = ContextCompat.getDrawable(getContext(), marker.getIcon().getResourceId());
                } catch (RuntimeException e) {
                    icon = null;
                }
            }
            float left = x - marker.getAnchorU() * size;
            float top = y - marker.getAnchorV() * size;
            if (icon != null) {
                icon.setBounds((int) left, (int) top, (int) (left + size), (int) (top + size));
                icon.draw(canvas);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(219, 68, 55));
                // With no icon, or one whose resource won't load, this draws a plain dot where the
                // library would draw its default pin.
                canvas.drawCircle(left + size / 2, top + size / 2, dp(8f), paint);
            }
            if (marker == selected && marker.getTitle() != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), x, top - dp(4f), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker hit = null;
            double best = dp(24f);
            for (Marker marker : map.getMarkers()) {
                // A tap is matched against a fixed 32 dp square and a 24 dp radius around its
                // centre, not the icon's real size, and the nearest marker in range wins.
                float size = dp(32f);
                float cx = screenX(marker.getPosition()) + (0.5f - marker.getAnchorU()) * size;
                float cy = screenY(marker.getPosition()) + (0.5f - marker.getAnchorV()) * size;
                double d = Math.hypot(cx - event.getX(), cy - event.getY());
                if (d <= best) {
                    best = d;
                    hit = marker;
                }
            }
            if (hit != null) {
                GoogleMap.OnMarkerClickListener listener = map.getMarkerClickListener();
                if (listener == null || !listener.onMarkerClick(hit)) {
                    selected = hit;
                    map.moveCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
                }
            } else {
                selected = null;
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
