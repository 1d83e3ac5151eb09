package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps' SupportMapFragment (a renderer that needs Play services and Google's
 * map servers): a blank view and one GoogleMap that keeps what is set on it.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // A blank view: nothing is drawn, unlike the real fragment's map view.
        return new View(inflater.getContext());
    }

    public GoogleMap getMap() {
        return mMap;
    }
}
