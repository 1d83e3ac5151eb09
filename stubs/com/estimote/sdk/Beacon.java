package com.estimote.sdk;

import java.util.UUID;

/**
 * Stand-in for the Estimote SDK's Beacon (a device, not served): one beacon seen.
 */
public class Beacon {

    final UUID mProximityUUID;
    final int mMajor;
    final int mMinor;

    Beacon(final UUID proximityUUID, final int major, final int minor) {
        mProximityUUID = proximityUUID;
        mMajor = major;
        mMinor = minor;
    }
}
