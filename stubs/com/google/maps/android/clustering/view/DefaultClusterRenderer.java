package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.List;

/**
 * Stand-in for android-maps-utils' DefaultClusterRenderer: each item becomes a marker at its
 * position, shaped by onBeforeClusterItemRendered.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap mMap;

    public DefaultClusterRenderer(final Context context, final GoogleMap map,
                                  final ClusterManager<T> clusterManager) {
        mMap = map;
    }

    /**
     * Every item gets a marker of its own; the library draws crowded items as one cluster marker.
     */
    public void render(final List<T> items) {
        for (T item : items) {
            MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, markerOptions);
            mMap.addMarker(markerOptions);
        }
    }

    protected void onBeforeClusterItemRendered(final T item, final MarkerOptions markerOptions) {
    }
}
