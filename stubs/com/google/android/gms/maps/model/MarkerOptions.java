package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions: a marker's position, title and icon.
 */
public class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;
    private BitmapDescriptor mIcon;

    /**
     * A null position is kept here, unlike Google Maps, which throws IllegalArgumentException.
     */
    public MarkerOptions position(final LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(final String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(final BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
