/*
 * Reports beacon entries and exits through BeaconManager and runs Robolectric's paused main looper
 * to read back the notification each entry posts. Every test starts with the map flagged as not in
 * front and the looper drained. The tests cover which major and minor values warn, how the message
 * index turns over in Preferences, the 10-second wait before a left region can warn again, and
 * what silences warnings.
 */
package com.belledex.trafficlights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.belledex.trafficlights.activities.TrafficLightsActivity;
import com.belledex.trafficlights.utils.Preferences;
import com.estimote.sdk.BeaconManager;

import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The beacons of res/raw/beacons.json watched, and the warning on entering one.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconWarningTest {

    /**
     * Every beacon reported here uses this one UUID, and only major and minor change between
     * beacons.
     */
    private static final UUID UUID = java.util.UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");
    private Application app;
    private NotificationManager notifications;
    private String[] messages;

    @Before
    public void connect() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        messages = app.getResources().getStringArray(R.array.array_messages);
        TrafficLightsActivity.mIsInForegroundMode = false;
        // Runs any tasks already queued on the main looper before the first beacon event.
        idle(Duration.ZERO);
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Reports the beacon and returns the text of the warning it gave, or null. */
    private String enter(int major, int minor) {
        notifications.cancelAll();
        BeaconManager.beaconSeen(UUID, major, minor);
        idle(Duration.ZERO);
        // Only the first posted notification's text is returned, and cancelAll above ensures it
        // isn't left over from an earlier entry.
        Notification[] posted = shadowOf(notifications).getAllNotifications().toArray(new Notification[0]);
        return posted.length == 0 ? null : shadowOf(posted[0]).getContentText().toString();
    }

    private void exit(int major, int minor) {
        BeaconManager.beaconLost(UUID, major, minor);
        idle(Duration.ZERO);
    }

    @Test
    public void monitorsOneRegionPerBeaconOfBothLists() {
        assertEquals(messages[0], enter(100, 1));
        assertEquals(messages[1], enter(200, 1));
        assertEquals(messages[2], enter(200, 2));
        // The three known beacons take messages 0, 1 and 2 in turn, while (200, 3) gets no
        // warning.
        assertEquals(null, enter(200, 3));
    }

    @Test
    public void warnsWithTheAppNameAndOpensTheMap() {
        enter(200, 1);
        Notification warning = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.app_name), shadowOf(warning).getContentTitle());
        assertEquals(TrafficLightsActivity.class.getName(),
                shadowOf(warning.contentIntent).getSavedIntent().getComponent().getClassName());
        // A first warning, with nothing stored, moves the index from -1 to 0.
        assertEquals(0, new Preferences(app).getLastMessage());
    }

    @Test
    public void messagesComeInTurnAndWrap() {
        new Preferences(app).setLastMessage(1);
        // A stored index of 1 makes the next message 2, and the index then wraps to 0 after the
        // third message.
        assertEquals(messages[2], enter(100, 1));
        assertEquals(messages[0], enter(200, 1));
        assertEquals(0, new Preferences(app).getLastMessage());
    }

    @Test
    public void regionForgotten10sAfterExitEvenIfAnotherEntryCame() {
        assertEquals(messages[0], enter(100, 1));
        exit(100, 1);
        idle(Duration.ofSeconds(5));
        // Re-entering 5 seconds after leaving gives nothing, because the region isn't forgotten
        // yet.
        assertEquals(null, enter(100, 1));
        exit(100, 1);
        idle(Duration.ofSeconds(10));
        assertEquals(messages[1], enter(100, 1));
        exit(100, 1);
        assertEquals(messages[2], enter(200, 1));
        idle(Duration.ofSeconds(10));
        exit(200, 1);
        // (100, 1) warns again because 10 seconds have passed since its own exit, even though
        // (200, 1) was entered in between.
        assertEquals(messages[0], enter(100, 1));
    }

    @Test
    public void noWarningWithScreenOffMapInFrontOrAlertsOff() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertEquals(null, enter(100, 1));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        TrafficLightsActivity.mIsInForegroundMode = true;
        assertEquals(null, enter(200, 1));
        TrafficLightsActivity.mIsInForegroundMode = false;
        new Preferences(app).setNotification(false);
        assertEquals(null, enter(200, 2));
    }
}
