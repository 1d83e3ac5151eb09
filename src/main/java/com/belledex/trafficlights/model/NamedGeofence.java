/*
 * Holds one crossing's name, centre and radius, which Gson fills from the entries of the service's
 * locations list, and turns them into a Play services Geofence through geofence(). The name
 * becomes the request id, so two crossings with the same name give the same id. The geofence never
 * expires and reports both entering and leaving.
 */
package com.belledex.trafficlights.model;

import com.google.android.gms.location.Geofence;

/**
 * A named crossing and the circle around it, as the locations service sends it.
 */
public class NamedGeofence {

    private String name;
    private double latitude;
    private double longitude;
    /**
     * Gson leaves a field that is absent from the JSON at its default, which is 0 here or null for
     * the name.
     */
    private float radius;

    public NamedGeofence(final String name, final double latitude, final double longitude,
                         final float radius) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(final float radius) {
        this.radius = radius;
    }

    /**
     * Geofence.Builder throws IllegalArgumentException for a missing name or a position or radius
     * out of range.
     */
    public Geofence geofence() {
        // Each call builds a new Geofence from the current fields, so a setter called afterwards
        // doesn't change one already built.
        return new Geofence.Builder()
                .setRequestId(name)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }
}
