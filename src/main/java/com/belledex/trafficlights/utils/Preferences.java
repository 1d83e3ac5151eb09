/*
 * Wraps the app's private shared preferences file with a getter and a setter for each key. Each
 * setter writes with apply, so readers see the new value at once while it is saved to disk in the
 * background.
 */
package com.belledex.trafficlights.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept across starts: the alerts switch, the index of the last warning shown and whether
 * the instructions are still to be shown.
 */
public class Preferences {

    private static final String NAME = "trafficlights";
    private static final String NOTIFICATION = "notification";
    private static final String LAST_MESSAGE = "lastMessage";
    private static final String FIRST_TIME = "firstTime";

    private final SharedPreferences mPreferences;

    /**
     * Every instance opens the same named file, so values written through one instance are read
     * through another, as the tests do with separate instances.
     */
    public Preferences(final Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getNotification() {
        // Alerts count as on until they are turned off.
        return mPreferences.getBoolean(NOTIFICATION, true);
    }

    public void setNotification(final boolean notification) {
        mPreferences.edit().putBoolean(NOTIFICATION, notification).apply();
    }

    /**
     * -1 until a warning is shown, so that the first one shown is the first message.
     */
    public int getLastMessage() {
        return mPreferences.getInt(LAST_MESSAGE, -1);
    }

    public void setLastMessage(final int lastMessage) {
        mPreferences.edit().putInt(LAST_MESSAGE, lastMessage).apply();
    }

    public boolean getFirstTime() {
        // True until false is stored, so a fresh install reports a first launch.
        return mPreferences.getBoolean(FIRST_TIME, true);
    }

    public void setFirstTime(final boolean firstTime) {
        mPreferences.edit().putBoolean(FIRST_TIME, firstTime).apply();
    }
}
