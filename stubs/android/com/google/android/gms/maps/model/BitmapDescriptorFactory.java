package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptorFactory; play-services-maps needs Google Play services, which cannot run here):
 * makes marker images.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
