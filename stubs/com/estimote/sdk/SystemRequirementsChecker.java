package com.estimote.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * Stand-in for the Estimote SDK's SystemRequirementsChecker (not served): beacons need Bluetooth,
 * so while it is off this asks the user to turn it on.
 */
public class SystemRequirementsChecker {

    /**
     * Checks Bluetooth only, where the SDK also asks for location access.
     */
    public static boolean checkWithDefaultDialogs(final Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return true;
        }
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        return false;
    }
}
