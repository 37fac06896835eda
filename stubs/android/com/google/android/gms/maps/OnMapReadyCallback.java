package com.google.android.gms.maps;

/** Stand-in for Google Maps (com.google.android.gms.maps.OnMapReadyCallback; play-services-maps needs Google Play services, which cannot run here). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
