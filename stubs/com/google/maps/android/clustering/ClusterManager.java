package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for android-maps-utils' ClusterManager, whose clustering needs a real map: here each
 * item stays a marker of its own, which cluster() puts on the map through the renderer.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener {

    private final List<T> mItems = new ArrayList<>();
    private DefaultClusterRenderer<T> mRenderer;

    public ClusterManager(final Context context, final GoogleMap map) {
        mRenderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(final DefaultClusterRenderer<T> renderer) {
        mRenderer = renderer;
    }

    public void addItem(final T item) {
        mItems.add(item);
    }

    public void cluster() {
        // Adds all items again each call; the library clusters in the background and replaces
        // markers.
        mRenderer.render(mItems);
    }
}
