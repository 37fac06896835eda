package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (com.google.android.gms.maps.model.Marker; play-services-maps needs Google Play services, which cannot run here): a marker on the
 * map, made by GoogleMap.addMarker, carrying a tag for the code.
 */
public final class Marker {
    private final MarkerOptions options;
    private Object tag;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public float getAnchorU() {
        return options.getAnchorU();
    }

    public float getAnchorV() {
        return options.getAnchorV();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
