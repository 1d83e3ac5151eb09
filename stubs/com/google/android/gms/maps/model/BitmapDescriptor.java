package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor: the image of a marker, by its resource id.
 */
public class BitmapDescriptor {

    final int mResourceId;

    BitmapDescriptor(final int resourceId) {
        mResourceId = resourceId;
    }
}
