package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptor; play-services-maps needs Google Play services, which cannot run here): the
 * image of a marker, here a drawable resource id.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource, or 0 for the default marker. */
    public int getResourceId() {
        return resourceId;
    }
}
