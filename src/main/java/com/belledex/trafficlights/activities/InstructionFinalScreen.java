/*
 * Last page of the onboarding flow, showing a list of reminders in a WebView. Close and next both
 * open TrafficLightsActivity and finish this screen, so Back from the main screen does not return
 * here.
 */
package com.belledex.trafficlights.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belledex.trafficlights.R;
import com.belledex.trafficlights.utils.Constants;

public class InstructionFinalScreen extends Activity implements View.OnClickListener{

    private WebView mText;
    private ImageView mExit;
    private ImageView mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_final_screen);
        initializeView();
    }

    private void initializeView() {
        mText = (WebView) findViewById(R.id.instructionText);
        mExit = (ImageView) findViewById(R.id.close);
        mNext = (ImageView) findViewById(R.id.next);

        mExit.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mText.setBackgroundColor(Color.TRANSPARENT);
        // Plain HTML fragment; formatTextWebView wraps it with the page styling before it is
        // loaded.
        String text =
                "<h1>No olvides:</h1>" +
                        "<ul>" +
                        "<li><p>conectar el GPS</p></li>" +
                        "<li><p>conectar el Bluetooth</p></li>" +
                        "<li><p>activar las notificaciones</p></li>" +
                        "<li><p>prestar atención al tráfico</p></li>" +
                        "</ul>";
        text = Constants.formatTextWebView(text);
        mText.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View view) {
        // Both buttons lead to the same place, so the flow always ends on the main screen.
        if (view == mExit || view == mNext) {
            Intent myIntent = new Intent(InstructionFinalScreen.this, TrafficLightsActivity.class);
            startActivity(myIntent);
            finish();
        }
    }
}
