/*
 * Application class that loads beacon definitions from a raw JSON resource, then monitors one
 * region per beacon once the beacon service connects. Entering a region posts a notification only
 * when four things hold: the screen is on, notifications are enabled in Preferences,
 * TrafficLightsActivity is not in the foreground, and the region has not already notified. Regions
 * that have notified are kept in mRegion. A timer started on exit removes them again, so one pass
 * by a beacon gives one notification. Each notification shows the next message of a string array
 * in turn, and the position is stored in Preferences so the rotation carries on across restarts.
 */
package com.belledex.trafficlights;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.support.v7.app.NotificationCompat;

import com.belledex.trafficlights.activities.TrafficLightsActivity;
import com.belledex.trafficlights.model.BeaconC;
import com.belledex.trafficlights.utils.Preferences;
import com.crashlytics.android.Crashlytics;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraffiLightsApi extends Application {

    private BeaconManager beaconManager;
    /**
     * Filled from the "dev" array of the JSON resource; mProdList below is filled from "prod".
     * Both lists are monitored.
     */
    private List<BeaconC> mDevList;
    private List<BeaconC> mProdList;
    private Preferences mPreferences;
    /**
     * Regions that have notified and not yet been removed after an exit; entering one of them
     * again posts nothing.
     */
    private Set<Region> mRegion;
    /**
     * Index into mMessages of the message last shown; it is reloaded from Preferences on every
     * notification.
     */
    private int mLastMessage;
    private List<String> mMessages;
    private Region mLastNotifiedRegion;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        beaconManager = new BeaconManager(getApplicationContext());
        mDevList = new ArrayList<>();
        mProdList = new ArrayList<>();
        mRegion = new HashSet<>();
        mPreferences = new Preferences(this);
        // Arrays.asList returns a fixed-size list, which is only read here.
        mMessages = Arrays.asList(getResources().getStringArray(R.array.array_messages));
        // getBeacons catches its own IO and JSON errors; anything else thrown while reading is
        // only logged, and the lists keep whatever entries were added before the failure.
        try {
            InputStream is = getResources().openRawResource(R.raw.beacons);
            getBeacons(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Monitoring can only start after the service is ready. getBeacons has already run
        // synchronously above, so both lists are complete when this callback fires.
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                // Each region is named after the beacon and narrowed by UUID, major and minor to
                // that single beacon; UUID.fromString throws on a malformed uuid string, which
                // ends the loop.
                for (BeaconC beacon : mDevList) {
                    beaconManager.startMonitoring(new Region(
                            beacon.getName(), UUID.fromString(beacon.getUUID()), beacon.getMajor(),
                            beacon.getMinor()));
                }
                for (BeaconC beacon : mProdList) {
                    beaconManager.startMonitoring(new Region(
                            beacon.getName(), UUID.fromString(beacon.getUUID()), beacon.getMajor(),
                            beacon.getMinor()));
                }
            }
        });

        beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {
            @Override
            public void onEnteredRegion(final Region region, List<Beacon> list) {
                // mRegion.contains relies on Region equality, so a region already in the set is
                // skipped even when it is a new object for the same beacon.
                if (isDisplayOn(getApplicationContext()) && mPreferences.getNotification()
                        && !TrafficLightsActivity.mIsInForegroundMode && !mRegion.contains(region)) {
                    mRegion.add(region);
                    mLastNotifiedRegion = region;
                    showNotification(getString(R.string.app_name));
                }
            }

            @Override
            public void onExitedRegion(final Region region) {
                // mLastNotifiedRegion is the region that notified last since an exit: any other
                // region left is forgotten after 10 s, so entering it again notifies again.
                mLastNotifiedRegion = null;
                // new Handler() binds to the looper of the thread delivering this callback, so the
                // removal runs on that same thread after 10000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!region.equals(mLastNotifiedRegion)) {
                            mRegion.remove(region);
                        }
                    }
                }, 10000);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    /**
     * Advances the stored message index cyclically and posts the message under the given title.
     * With 3 messages, a stored 2 satisfies 2 >= 2 and wraps to 0, while a stored 0 becomes 1. Any
     * stored value past the end also resets to 0.
     */
    public void showNotification(String title) {
        mLastMessage = mPreferences.getLastMessage();
        String message = "";
        int icon;
        // The small icon depends on the API level: Lollipop and later use the transparent
        // drawable, earlier versions use the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.transparent;
        } else {
            icon = R.mipmap.ic_launcher;
        }
        if (mMessages != null) {
            if (mLastMessage >= mMessages.size() - 1) {
                mLastMessage = 0;
            } else {
                mLastMessage++;
            }
            // If get fails, for example on a negative stored index, the text stays empty and the
            // index is not saved.
            try {
                message = mMessages.get(mLastMessage);
                mPreferences.setLastMessage(mLastMessage);
            } catch (Exception ignored) {
            }
            Intent notifyIntent = new Intent(this, TrafficLightsActivity.class);
            // SINGLE_TOP reuses the activity when it is already on top of its task instead of
            // stacking a second copy.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT makes the existing PendingIntent with request code 0 take this
            // intent's extras instead of keeping the old ones.
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 0,
                    new Intent[]{notifyIntent},
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent).build();
            // Adds the default sound while keeping any defaults the builder already set.
            notification.defaults |= Notification.DEFAULT_SOUND;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each notification replace the previous one rather than pile up.
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Reads the whole stream into a buffer sized by available(). The JSON is expected to be an
     * object with "dev" and "prod" arrays of objects holding name, uuid, minor and major; note
     * that BeaconC receives minor before major.
     */
    private void getBeacons(InputStream is) {
        String json = null;
        try {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            JSONObject obj = new JSONObject(json);
            // Both arrays are fetched before any entry is added, so a missing "prod" key leaves
            // both lists empty. A bad entry stops its loop, but the entries added before it are
            // kept.
            JSONArray jsonArrayDev = obj.getJSONArray("dev");
            JSONArray jsonArrayProd = obj.getJSONArray("prod");
            for (int i = 0; i < jsonArrayDev.length(); i++) {
                JSONObject jsonObject = jsonArrayDev.getJSONObject(i);
                mDevList.add(new BeaconC(jsonObject.getString("name"), jsonObject
                        .getString("uuid"), jsonObject.getInt("minor"), jsonObject.getInt("major")));

            }
            for (int i = 0; i < jsonArrayProd.length(); i++) {
                JSONObject jsonObject = jsonArrayProd.getJSONObject(i);
                mProdList.add(new BeaconC(jsonObject.getString("name"), jsonObject
                        .getString("uuid"), jsonObject.getInt("minor"), jsonObject.getInt("major")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses isInteractive from API 20 (KITKAT_WATCH) onward and isScreenOn on older versions.
     */
    private static boolean isDisplayOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && powerManager.isInteractive()) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && powerManager.isScreenOn());
    }
}
