/*
 * Immutable cluster item: a position built once from latitude and longitude, plus a name that the
 * renderer uses as marker title.
 */
package com.belledex.trafficlights.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyItem implements ClusterItem {

    private final LatLng mPosition;
    private final String mName;

    public MyItem(final double lat, final double lng, final String name) {

        mPosition = new LatLng(lat, lng);
        mName = name;
    }

    public String getmName() {
        return mName;
    }

    public LatLng getmPosition() {
        return mPosition;
    }

    /**
     * The cluster manager reads this; getmPosition returns the same object.
     */
    @Override
    public LatLng getPosition() {
        return mPosition;
    }
}
