/*
 * Gson fills mLocations from the response's "locations" array. setsLocations stores a list in a
 * static field shared by every caller, and nothing here reads that field back.
 */
package com.belledex.trafficlights.model.ws_results;

import com.belledex.trafficlights.model.NamedGeofence;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The locations service's answer, the crossings; the last list fetched is kept.
 */
public class Locations {

    private static List<NamedGeofence> sLocations;

    /**
     * A response without that key leaves the list null.
     */
    @SerializedName("locations")
    private List<NamedGeofence> mLocations;

    public List<NamedGeofence> getmLocations() {
        return mLocations;
    }

    public static void setsLocations(final List<NamedGeofence> locations) {
        sLocations = locations;
    }
}
