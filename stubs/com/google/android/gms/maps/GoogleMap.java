package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (a renderer): it draws nothing and keeps what is set on it,
 * the camera and the markers among them.
 */
public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
    }

    public interface OnMarkerClickListener {
    }

    private final UiSettings mUiSettings = new UiSettings();
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private boolean mMyLocationEnabled;
    private CameraPosition mCameraPosition;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    public void setMyLocationEnabled(final boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * With nothing to fetch, the map has loaded: the callback comes next on the main thread.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * The position is taken at once and no listener is told, where Google Maps moves the camera
     * over time.
     */
    public void animateCamera(final CameraUpdate update) {
        mCameraPosition = update.mPosition;
    }

    /**
     * Null until animateCamera is called, unlike Google Maps, which always reports the current
     * position.
     */
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void addMarker(final MarkerOptions options) {
        mMarkers.add(options);
    }

    /**
     * The markers added, in order: what a real map would show.
     */
    public List<MarkerOptions> getMarkers() {
        return mMarkers;
    }
}
