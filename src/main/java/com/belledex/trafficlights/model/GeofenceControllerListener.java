/*
 * Callbacks for geofence updates and errors, implemented anonymously in TrafficLightsActivity.
 */
package com.belledex.trafficlights.model;

public interface GeofenceControllerListener {

    public void onGeofencesUpdated();

    public void onError();
}
