package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLng.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(final double latitude, final double longitude) {
        // Kept as given; Google's LatLng clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
