package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' CameraUpdateFactory.
 */
public class CameraUpdateFactory {

    /**
     * No setup is needed here, unlike Google Maps, which throws until the maps library is
     * initialized.
     */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
