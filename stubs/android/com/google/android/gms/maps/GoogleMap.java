package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap; play-services-maps needs Google Play services, which cannot run here). It keeps the
 * markers, the camera (centre and zoom), the map type, the my-location flag and the marker-click
 * listener that the code sets, and SupportMapFragment's view draws the markers plainly on a grid
 * of latitude and longitude lines. Camera moves, animated or not, take effect at once. No map
 * tiles and no location are loaded.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0.0, 0.0);
    private float zoom = 2f;
    /** A box to show once the view knows its size (newLatLngBounds before layout). */
    private LatLngBounds pendingBounds;
    private int pendingPadding;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private View view;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    private void apply(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
            pendingBounds = null;
        }
        if (update.zoom != null) {
            zoom = Math.max(2f, Math.min(21f, update.zoom));
        }
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            pendingBounds = update.bounds;
            pendingPadding = update.padding;
            fitPendingBounds();
        }
        redraw();
    }

    /** Picks the largest zoom at which the pending box fits the view, once the view has a size. */
    void fitPendingBounds() {
        if (pendingBounds == null || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        double width = Math.max(1, view.getWidth() - 2 * pendingPadding);
        double height = Math.max(1, view.getHeight() - 2 * pendingPadding);
        double dx = Math.abs(worldX(pendingBounds.northeast) - worldX(pendingBounds.southwest));
        double dy = Math.abs(worldY(pendingBounds.northeast) - worldY(pendingBounds.southwest));
        // dx, dy are in world units (0..1); the world is 256 dp * 2^zoom wide
        double zx = dx == 0 ? 21 : Math.log(width / (dx * 256 * density)) / Math.log(2);
        double zy = dy == 0 ? 21 : Math.log(height / (dy * 256 * density)) / Math.log(2);
        zoom = (float) Math.max(2, Math.min(21, Math.min(zx, zy)));
        pendingBounds = null;
    }

    static double worldX(LatLng point) {
        return (point.longitude + 180.0) / 360.0;
    }

    static double worldY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public int getMapType() {
        return mapType;
    }

    /** Kept; no location is known here, so no dot is drawn for it. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    LatLng getTarget() {
        return target;
    }

    float getZoom() {
        return zoom;
    }

    List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    OnMarkerClickListener getMarkerClickListener() {
        return markerClickListener;
    }

    void setView(View view) {
        this.view = view;
        fitPendingBounds();
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    public interface OnMarkerClickListener {
        /** True when the click was handled; false lets the map centre on the marker and show its title. */
        boolean onMarkerClick(Marker marker);
    }
}
