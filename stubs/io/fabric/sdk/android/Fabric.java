package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (a crash-reporting service, not served): it takes the call and reports
 * nothing.
 */
public class Fabric {

    public static void with(final Context context, final Object... kits) {
    }
}
