package com.estimote.sdk;

import java.util.Objects;
import java.util.UUID;

/**
 * Stand-in for the Estimote SDK's Region (not served): the beacons of a uuid, major and minor,
 * where null matches any; equal by value.
 */
public class Region {

    private final String mIdentifier;
    private final UUID mProximityUUID;
    private final Integer mMajor;
    private final Integer mMinor;

    public Region(final String identifier, final UUID proximityUUID, final Integer major,
                  final Integer minor) {
        mIdentifier = identifier;
        mProximityUUID = proximityUUID;
        mMajor = major;
        mMinor = minor;
    }

    boolean contains(final Beacon beacon) {
        return (mProximityUUID == null || mProximityUUID.equals(beacon.mProximityUUID))
                && (mMajor == null || mMajor == beacon.mMajor)
                && (mMinor == null || mMinor == beacon.mMinor);
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Region)) {
            return false;
        }
        Region region = (Region) o;
        return Objects.equals(mIdentifier, region.mIdentifier)
                && Objects.equals(mProximityUUID, region.mProximityUUID)
                && Objects.equals(mMajor, region.mMajor) && Objects.equals(mMinor, region.mMinor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mIdentifier, mProximityUUID, mMajor, mMinor);
    }
}
