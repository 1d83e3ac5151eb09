package com.crashlytics.android;

/**
 * Stand-in for Crashlytics, Fabric's crash-reporting kit (not served).
 */
public class Crashlytics {
}
