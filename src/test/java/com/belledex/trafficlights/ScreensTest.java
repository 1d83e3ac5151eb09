/*
 * Checks the screens around the map on Robolectric by their visible effects: what each shows,
 * which activity it starts next and whether it finishes. next reads and consumes the next started
 * activity. click presses a button and returns the instruction text, and html returns the page
 * last loaded into a WebView. Time is stepped on the paused main looper, so the splash's delay can
 * be checked to the millisecond.
 */
package com.belledex.trafficlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belledex.trafficlights.activities.AboutTheApp;
import com.belledex.trafficlights.activities.InstructionFinalScreen;
import com.belledex.trafficlights.activities.InstructionOne;
import com.belledex.trafficlights.activities.SplashScreenActivity;
import com.belledex.trafficlights.activities.TrafficLightsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The splash, the instructions, their last page and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String next(Activity activity) {
        // Throws NullPointerException when nothing was started, which fails the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ((TextView) activity.findViewById(R.id.instructionText)).getText().toString();
    }

    private static String html(Activity activity, int id) {
        // Reads the data last handed to loadDataWithBaseURL, not what the page renders.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void splashOpensInstructionsOnFirstLaunchThenTheMap() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar1).getVisibility());
        // Nothing has started at 2999 ms and the next screen has started at 3000 ms, so the delay
        // is exactly three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(InstructionOne.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        // A second splash in the same test opens the map, so the first splash must already have
        // stored that the first launch is over.
        SplashScreenActivity later = Robolectric.setupActivity(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(TrafficLightsActivity.class.getName(), next(later));
    }

    @Test
    public void splashTurnedOpensTheNextScreenOnce() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Recreating the splash, as a configuration change does, must not start a second
        // hand-over.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(InstructionOne.class.getName(), next(splash.get()));
        // Null here shows there was a single start, because next already consumed the first one.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void instructionsStepThroughThreePagesOrClose() {
        InstructionOne instructions = Robolectric.setupActivity(InstructionOne.class);
        assertEquals(instructions.getString(R.string.instruction1Text), ((TextView) instructions.findViewById(R.id.instructionText)).getText().toString());
        assertEquals(R.drawable.instructionsoneicon, shadowOf(instructions.findViewById(R.id.image).getBackground()).getCreatedFromResId());
        assertEquals(instructions.getString(R.string.instruction2Text), click(instructions, R.id.next));
        assertEquals(R.drawable.instructionstwoicon, shadowOf(instructions.findViewById(R.id.image).getBackground()).getCreatedFromResId());
        assertEquals(instructions.getString(R.string.instruction3Text), click(instructions, R.id.next));
        assertEquals(R.drawable.instructionsthreeicon, shadowOf(instructions.findViewById(R.id.image).getBackground()).getCreatedFromResId());
        // The screen stays open on page three, and the third press of next leaves for the last
        // page.
        assertFalse(instructions.isFinishing());
        click(instructions, R.id.next);
        assertEquals(InstructionFinalScreen.class.getName(), next(instructions));
        assertTrue(instructions.isFinishing());

        InstructionOne closed = Robolectric.setupActivity(InstructionOne.class);
        // Close skips the remaining pages and goes straight to the map.
        click(closed, R.id.close);
        assertEquals(TrafficLightsActivity.class.getName(), next(closed));
        assertTrue(closed.isFinishing());
    }

    @Test
    public void lastPageShowsTheRemindersAndLeadsToTheMap() {
        for (int button : new int[]{R.id.close, R.id.next}) {
            InstructionFinalScreen last = Robolectric.setupActivity(InstructionFinalScreen.class);
            // Because . doesn't match line breaks, the whole page must sit on one line for this
            // match to succeed, with an h1 heading and then a list at the start of the body.
            assertTrue(html(last, R.id.instructionText).matches("<html>.*<body><h1>No olvides:</h1><ul>.*conectar el Bluetooth.*</body></html>"));
            last.findViewById(button).performClick();
            assertEquals(TrafficLightsActivity.class.getName(), next(last));
            assertTrue(last.isFinishing());
        }
    }

    @Test
    public void aboutShowsItsTextAndBackReturns() {
        AboutTheApp about = Robolectric.setupActivity(AboutTheApp.class);
        assertEquals(about.getString(R.string.aboutTitle), ((TextView) about.findViewById(R.id.title)).getText().toString());
        // Here the body must open straight into the list, with no heading.
        assertTrue(html(about, R.id.text).matches("<html>.*<body><ul><li><p>La primera aplicación.*</body></html>"));
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());

        AboutTheApp backKey = Robolectric.setupActivity(AboutTheApp.class);
        // The back key finishes the screen the same way its back button does.
        backKey.onBackPressed();
        assertTrue(backKey.isFinishing());
    }
}
