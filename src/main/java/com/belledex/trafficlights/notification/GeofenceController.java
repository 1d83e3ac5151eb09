/*
 * Keeps the device's latest position in a static field. init seeds the field from the enabled
 * providers' last known fixes and registers the single shared instance as their listener.
 * onLocationChanged then overwrites the field with every update. getLocation reads the field
 * without an instance, so it stays null until init has run with a permission granted and some
 * provider has a fix.
 */
package com.belledex.trafficlights.notification;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Follows the device's location once a location permission is granted; getLocation gives the
 * latest, or null while there is none.
 */
public class GeofenceController implements LocationListener {

    private static GeofenceController sInstance;
    private static Location sLocation;

    public static GeofenceController getInstance() {
        if (sInstance == null) {
            sInstance = new GeofenceController();
        }
        return sInstance;
    }

    /**
     * Starts from the newest last known location of the enabled providers, then follows their
     * updates. Without a location permission it does nothing.
     */
    public void init(final Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Cleared first so a repeated init chooses only among the fixes the providers hold now,
        // not one kept from an earlier call.
        sLocation = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // Keeps the newest fix by time. With GPS at 1000 ms and network at 2000 ms, the
            // network fix wins whatever order the providers come in.
            if (last != null && (sLocation == null || last.getTime() > sLocation.getTime())) {
                sLocation = last;
            }
            // A minimum time and distance of zero ask for every update the provider gives.
            manager.requestLocationUpdates(provider, 0, 0, this);
        }
    }

    public static Location getLocation() {
        return sLocation;
    }

    @Override
    public void onLocationChanged(final Location location) {
        sLocation = location;
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }
}
