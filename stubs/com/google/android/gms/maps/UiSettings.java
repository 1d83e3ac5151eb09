package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: it keeps the settings of a map that draws nothing.
 */
public class UiSettings {

    /**
     * All start false here, while a real map starts with its gestures and compass enabled.
     */
    private boolean mZoomControlsEnabled;
    private boolean mZoomGesturesEnabled;
    private boolean mCompassEnabled;
    private boolean mMyLocationButtonEnabled;
    private boolean mRotateGesturesEnabled;

    public void setZoomControlsEnabled(final boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(final boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }

    public void setCompassEnabled(final boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(final boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(final boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }
}
