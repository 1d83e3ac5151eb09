package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Maps' CameraUpdate: the position to move the camera to.
 */
public class CameraUpdate {

    final CameraPosition mPosition;

    CameraUpdate(final CameraPosition position) {
        mPosition = position;
    }
}
