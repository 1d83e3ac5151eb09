/*
 * Mutable holder for a beacon's name, UUID string and integer minor and major values, set in the
 * constructor and changeable through setters. No value is checked.
 */
package com.belledex.trafficlights.model;

public class BeaconC {


    private String mName;
    private String mUUID;
    private int mMinor;
    private int mMajor;

    /**
     * Argument order is minor before major.
     */
    public BeaconC(final String name, final String UUID, final int minor, final int major){
        mName = name;
        mUUID = UUID;
        mMinor = minor;
        mMajor = major;

    }

    public String getName() {
        return mName;
    }

    public String getUUID() {
        return mUUID;
    }

    public int getMinor() {
        return mMinor;
    }

    public int getMajor() {
        return mMajor;
    }

    public void setName(final String name) {
        mName = name;
    }

    public void setUUID(final String UUID) {
        mUUID = UUID;
    }

    public void setmMinor(final int minor) {
        mMinor = minor;
    }

    public void setmMajor(final int major) {
        mMajor = major;
    }
}
