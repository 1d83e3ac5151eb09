package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Estimote SDK's BeaconManager (a device and its Bluetooth radio, not served).
 * In place of the radio, a run or a test reports beacons through beaconSeen and beaconLost; the
 * manager connected last monitors its regions with them and calls back on the main thread, as the
 * SDK does.
 */
public class BeaconManager {

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    private static BeaconManager sConnected;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Region> mMonitored = new HashSet<>();
    private final Set<Region> mInside = new HashSet<>();
    private MonitoringListener mListener;

    /**
     * The context is ignored here, while the SDK's manager uses it to bind its beacon service.
     */
    public BeaconManager(final Context context) {
    }

    public void connect(final ServiceReadyCallback callback) {
        sConnected = this;
        // Ready is posted at once, with no service to bind; the SDK waits for its service to
        // connect.
        mHandler.post(callback::onServiceReady);
    }

    public void setMonitoringListener(final MonitoringListener listener) {
        mListener = listener;
    }

    public void startMonitoring(final Region region) {
        mMonitored.add(region);
    }

    /**
     * A beacon came in range: each monitored region holding it that was not entered yet is entered.
     */
    public static void beaconSeen(final UUID uuid, final int major, final int minor) {
        final Beacon beacon = new Beacon(uuid, major, minor);
        for (final Region region : sConnected.mMonitored) {
            if (region.contains(beacon) && sConnected.mInside.add(region)) {
                final MonitoringListener listener = sConnected.mListener;
                sConnected.mHandler.post(() -> listener.onEnteredRegion(region, Collections.singletonList(beacon)));
            }
        }
    }

    /**
     * A beacon went out of range: each entered region holding it is left.
     */
    public static void beaconLost(final UUID uuid, final int major, final int minor) {
        final Beacon beacon = new Beacon(uuid, major, minor);
        for (Iterator<Region> inside = sConnected.mInside.iterator(); inside.hasNext(); ) {
            final Region region = inside.next();
            if (region.contains(beacon)) {
                inside.remove();
                final MonitoringListener listener = sConnected.mListener;
                sConnected.mHandler.post(() -> listener.onExitedRegion(region));
            }
        }
    }
}
