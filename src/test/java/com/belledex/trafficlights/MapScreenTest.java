/*
 * Serves a three-crossing JSON file from a local HTTP server for each test and checks the map
 * screen against it on Robolectric. The checks cover the markers and camera after the fetch, a
 * failed fetch, the alerts toggle shared with the about screen, the locate-me button, the
 * permission request, closing during the fetch and the Bluetooth check on resume. Tests that wait
 * for the fetch go through open, which polls the main looper because the answer arrives from
 * another thread.
 */
package com.belledex.trafficlights;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.belledex.trafficlights.activities.AboutTheApp;
import com.belledex.trafficlights.activities.TrafficLightsActivity;
import com.belledex.trafficlights.server.LocationsServer;
import com.belledex.trafficlights.utils.Constants;
import com.belledex.trafficlights.utils.Preferences;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The map screen, its crossings fetched from the locations stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // A fresh temporary file is written for each test. The second entry's latitude of 100 lies
        // outside the range -90 to 90, and no entry has a radius.
        Path file = Files.createTempFile("locations", ".json");
        Files.writeString(file, "{\"locations\": [{\"name\": \"Plaza\", \"latitude\": 40.54, \"longitude\": -3.64},"
                + " {\"name\": \"Fuera\", \"latitude\": 100, \"longitude\": -3.64},"
                + " {\"name\": \"Calle\", \"latitude\": 40.55, \"longitude\": -3.65}]}");
        server = LocationsServer.start(file);
        // Bluetooth starts on, so only the last test, which turns it off, sees the request to
        // enable it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private static void grantLocation() {
        // Tests that skip this start with no location permission, which sends the screen down its
        // permission-request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Opens the map screen and waits until the fetch has closed the progress dialog. */
    private static ActivityController<TrafficLightsActivity> open() throws InterruptedException {
        // setup runs create, start and resume, so the fetch and its progress dialog have already
        // begun when it returns.
        ActivityController<TrafficLightsActivity> controller = Robolectric.buildActivity(TrafficLightsActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 500 times at 10 ms, about 5 seconds in all. The HTTP answer only reaches the
        // activity once the main looper runs its callback.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        // One more idle runs any work queued after the dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static GoogleMap map(TrafficLightsActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static void assertAlerts(Activity screen, boolean on) {
        // The stored setting, the label text and the toggle's drawable are checked together, so a
        // screen that updates only one of them fails.
        assertEquals(on, new Preferences(screen).getNotification());
        assertEquals(screen.getString(on ? R.string.notificationOn : R.string.notificationOff),
                ((TextView) screen.findViewById(R.id.notificationText)).getText().toString());
        assertEquals(on ? R.drawable.togglefullon : R.drawable.togglefulloff,
                shadowOf(screen.findViewById(R.id.notificationButton).getBackground()).getCreatedFromResId());
    }

    private static void assertLocatesMe(TrafficLightsActivity screen) {
        screen.findViewById(R.id.locateMe).performClick();
        CameraPosition camera = map(screen).getCameraPosition();
        assertEquals(40.53, camera.target.latitude, 0);
        assertEquals(-3.63, camera.target.longitude, 0);
        assertEquals(Constants.MAP_ZOOM, camera.zoom, 0);
    }

    @Test
    public void showsAMarkerPerCrossingSkippingTheBadOne() throws Exception {
        grantLocation();
        GoogleMap map = map(open().get());
        // Fuera, with latitude 100, is left off the map, while the other two markers stay in their
        // order.
        assertEquals(2, map.getMarkers().size());
        MarkerOptions plaza = map.getMarkers().get(0);
        assertEquals("Plaza", plaza.getTitle());
        assertEquals(40.54, plaza.getPosition().latitude, 0);
        assertEquals(-3.64, plaza.getPosition().longitude, 0);
        assertNotNull(plaza.getIcon());
        assertEquals("Calle", map.getMarkers().get(1).getTitle());
        // The camera values are compared exactly, with no tolerance, so any change in how the
        // screen places the camera after this fetch fails here.
        assertEquals(40.547759, map.getCameraPosition().target.latitude, 0);
        assertEquals(-3.639275, map.getCameraPosition().target.longitude, 0);
        assertEquals(12, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void failedFetchClosesTheDialogOnAnEmptyMap() throws Exception {
        // Stopping the server before opening makes the fetch fail, and open still expects the
        // failure to close the dialog.
        server.stop(0);
        grantLocation();
        GoogleMap map = map(open().get());
        assertTrue(map.getMarkers().isEmpty());
        // With the fetch failed, the my-location layer stays off even though permission was
        // granted.
        assertFalse(map.isMyLocationEnabled());
    }

    @Test
    public void alertsToggleFlipsTheSettingOnBothScreens() throws Exception {
        TrafficLightsActivity screen = open().get();
        assertAlerts(screen, true);
        screen.findViewById(R.id.notificationButton).performClick();
        assertAlerts(screen, false);
        screen.findViewById(R.id.info).performClick();
        // The info button only records the intent it starts, so the test builds the about screen
        // from that intent itself.
        Intent aboutIntent = shadowOf(screen).getNextStartedActivity();
        AboutTheApp about = Robolectric.buildActivity(AboutTheApp.class, aboutIntent).setup().get();
        assertAlerts(about, false);
        about.findViewById(R.id.notificationButton).performClick();
        assertAlerts(about, true);
        about.onBackPressed();
        // The result is delivered by hand, and the map screen must re-read the stored setting then
        // to show the change made on the about screen.
        shadowOf(screen).receiveResult(aboutIntent, Activity.RESULT_CANCELED, null);
        assertAlerts(screen, true);
    }

    @Test
    public void locateMeMovesToTheLatestLocationOrSaysThereIsNone() throws Exception {
        grantLocation();
        TrafficLightsActivity screen = open().get();
        screen.findViewById(R.id.locateMe).performClick();
        assertEquals(screen.getString(R.string.noLocation), ShadowToast.getTextOfLatestToast());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.53);
        here.setLongitude(-3.63);
        // simulateLocation hands the fix to the location listeners registered with the shadow.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertLocatesMe(screen);
        // A newly opened screen finds the same fix, because the latest location outlives the
        // screen that received it.
        assertLocatesMe(open().get());
    }

    @Test
    public void asksForFineLocationAndFollowsItOnceGranted() throws Exception {
        TrafficLightsActivity denied = open().get();
        // With no permission granted, opening asks for fine location only.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(denied).getLastRequestedPermission().requestedPermissions);
        assertFalse(map(denied).isMyLocationEnabled());
        assertEquals(2, map(denied).getMarkers().size());
        grantLocation();
        // The grant is delivered by calling the result callback directly with the activity's own
        // request code.
        denied.onRequestPermissionsResult(TrafficLightsActivity.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map(denied).isMyLocationEnabled());
        // Granting late turns on the my-location layer without duplicating markers, so there are
        // still two.
        assertEquals(2, map(denied).getMarkers().size());
        TrafficLightsActivity granted = open().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertTrue(map(granted).isMyLocationEnabled());
    }

    @Test
    public void closingWhileFetchingClosesTheDialogAndIgnoresTheAnswer() throws Exception {
        grantLocation();
        // Only create runs, so the dialog appears but the activity is destroyed without ever
        // resuming.
        ActivityController<TrafficLightsActivity> controller = Robolectric.buildActivity(TrafficLightsActivity.class).create();
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.destroy();
        assertFalse(progress.isShowing());
        // Runs the looper for about a second so that a late answer can arrive after the destroy,
        // and the test fails only if handling it throws.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checksBeaconRequirementsOnEveryResumeWhileFlaggedInFront() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<TrafficLightsActivity> controller = open();
        for (int resume = 0; resume < 2; resume++) {
            assertTrue(TrafficLightsActivity.mIsInForegroundMode);
            // getNextStartedActivity consumes the intent, so the second pass shows the request is
            // made again on that resume.
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(controller.get()).getNextStartedActivity().getAction());
            controller.pause();
            // Pausing clears the static foreground flag, which BeaconWarningTest also sets, and
            // resume sets it again.
            assertFalse(TrafficLightsActivity.mIsInForegroundMode);
            controller.resume();
        }
    }
}
