/*
 * Start screen that shows a white spinner and, after a fixed delay, opens the instructions on the
 * first launch or the main screen on later ones. The delayed navigation runs through mHandler, and
 * onDestroy clears it so that a destroyed splash opens nothing.
 */
package com.belledex.trafficlights.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.belledex.trafficlights.R;
import com.belledex.trafficlights.utils.Preferences;

/**
 * Program start screen
 */
public class SplashScreenActivity extends Activity {

    /**
     * Delay in milliseconds before leaving the splash.
     */
    private static int SPLASH_TIME_OUT = 3000;
    private ProgressBar mSpinner;
    private Preferences mPreference;
    // Created with the activity on the UI thread, so the navigation runs on that thread.
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mPreference = new Preferences(this);
        showProgress();
    }

    private void showProgress() {
        mSpinner = (ProgressBar) findViewById(R.id.progressBar1);
        // SRC_IN tints the spinner's drawable solid white while keeping its shape.
        mSpinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        mSpinner.setVisibility(View.VISIBLE);
        // Each call posts one more navigation; the dialog's positive button calls this again to
        // restart the wait.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left or turned before its time opens nothing; a turned one schedules anew.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void startMainActivity() {
        // The first-run flag is cleared before the instructions open, so they appear only once
        // even if the user leaves them early.
        if (mPreference.getFirstTime()) {
            mPreference.setFirstTime(false);
            Intent myIntent = new Intent(SplashScreenActivity.this, InstructionOne.class);
            startActivity(myIntent);
            finish();
        } else {
            Intent myIntent = new Intent(SplashScreenActivity.this, TrafficLightsActivity.class);
            startActivity(myIntent);
            finish();
        }
    }

    /**
     * Returns a builder whose positive button dismisses the dialog and restarts the spinner and
     * timer; the caller must still show it.
     */
    private AlertDialog.Builder buildDialog(Context c, String title, String message, String pozitiveText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(pozitiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgress();
            }
        });
        return builder;
    }
}
