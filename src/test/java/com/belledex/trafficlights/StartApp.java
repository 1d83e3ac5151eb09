/*
 * Launches the app twice through its launcher intent, serving the locations file in stubs, and
 * prints what each screen shows; it asserts nothing. Each pass opens the splash, advances the main
 * looper three seconds so the splash starts its next screen, then opens that screen from the
 * started intent. open builds any activity from an intent, waits out a progress dialog, and prints
 * the visible view tree along with the map's markers on fragment activities.
 */
package com.belledex.trafficlights;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belledex.trafficlights.server.LocationsServer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone would, in its host here, Robolectric: the manifest's Application, then
 * the launcher activity, and once the splash's time has run out the screen it opens; twice, as a
 * first launch and a later one, with the locations stand-in server running and location allowed.
 * Prints each screen and what it holds. Not a test: run it with mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The path is relative, so it resolves against the directory the run starts in.
        HttpServer server = LocationsServer.start(Paths.get("stubs/locations.json"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Both passes share this test's stored preferences, so what the first launch saves decides
        // where the second splash goes.
        for (String launch : new String[]{"First launch", "Later launch"}) {
            System.out.println("== " + launch);
            Activity splash = open(launcher);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            open(shadowOf(splash).getNextStartedActivity());
        }
        server.stop(0);
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so only explicit intents, like the
        // launcher's and the splash's, can be opened.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits up to about 5 seconds only while the newest dialog is still showing, and screens
        // without one pass straight through.
        for (int i = 0; i < 500 && progress != null && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen " + screen.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        // Any FragmentActivity opened here must hold a map fragment under R.id.map, since the
        // lookup result is used unchecked.
        if (activity instanceof FragmentActivity) {
            SupportMapFragment map = (SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map);
            for (MarkerOptions marker : map.getMap().getMarkers()) {
                System.out.println("  marker " + marker.getTitle() + " at " + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
            }
        }
        return activity;
    }

    private static void print(View view) {
        // Hidden views, and everything under them, are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + " " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  WebView " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else {
            System.out.println("  " + view.getClass().getSimpleName());
        }
    }
}
