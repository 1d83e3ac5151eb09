/*
 * Screen that shows a short description of the app in a WebView and a toggle for the notification
 * setting, which the application class checks before posting any notification. The toggle writes
 * the new value straight to Preferences, so a change takes effect on the next region entry. Back
 * and the back icon both end the screen.
 */
package com.belledex.trafficlights.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belledex.trafficlights.R;
import com.belledex.trafficlights.utils.Constants;
import com.belledex.trafficlights.utils.FontManager;
import com.belledex.trafficlights.utils.Preferences;

public class AboutTheApp extends Activity implements View.OnClickListener {

    private TextView mTitle;
    private TextView mNotificationText;
    private Button mNotificationButton;
    private Preferences mPreferences;
    private ImageView mBack;
    private WebView mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_the_app);
        mPreferences = new Preferences(this);
        initializeView();
    }

    private void initializeView() {
        mNotificationButton = (Button) findViewById(R.id.notificationButton);
        mNotificationButton.setOnClickListener(this);
        mNotificationText = (TextView) findViewById(R.id.notificationText);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mText = (WebView) findViewById(R.id.text);
        mTitle = (TextView) findViewById(R.id.title);
        FontManager.getInstance(this).setTextFont(mNotificationText, FontManager.FONT_STYLES.BLACK);
        FontManager.getInstance(this).setTextFont(mTitle, FontManager.FONT_STYLES.HEAVY);
        // The label and toggle image start out matching the stored setting, so the screen and
        // Preferences agree from the first frame.
        if (mPreferences.getNotification()) {
            mNotificationText.setText(R.string.notificationOn);
            mNotificationButton.setBackgroundResource(R.drawable.togglefullon);
        } else {
            mNotificationText.setText(R.string.notificationOff);
            mNotificationButton.setBackgroundResource(R.drawable.togglefulloff);
        }
        mText.setBackgroundColor(Color.TRANSPARENT);
        // The null base URL and UTF-8 encoding let the accented Spanish text render as given;
        // Constants adds the page formatting around the list.
        mText.loadDataWithBaseURL(null,
                Constants.formatTextWebViewAboutTheApp("<ul>" +
                        "<li><p>La primera aplicación que avisa si estas próximo a un paso de cebra.</p></li>" +
                        "<li><p>La herramienta perfecta para evitar atropellos mientras usas el móvil.</p></li>" +
                        "<li><p>Una aplicación que hace de Alcobendas una ciudad más segura para el peatón.</p></li>" +
                        "</ul>"),
                "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        // Each tap flips the stored flag and updates the label and image together, keeping the UI
        // in step with Preferences.
        if (v == mNotificationButton) {
            if (mPreferences.getNotification()) {
                mNotificationText.setText(R.string.notificationOff);
                mNotificationButton.setBackgroundResource(R.drawable.togglefulloff);
                mPreferences.setNotification(false);
            } else {
                mNotificationText.setText(R.string.notificationOn);
                mNotificationButton.setBackgroundResource(R.drawable.togglefullon);
                mPreferences.setNotification(true);
            }
        } else if (v == mBack) {
            Intent i = new Intent(this, TrafficLightsActivity.class);
            // This calls the activity's own onActivityResult directly with request and result code
            // 1; the intent is not started, and finish() returns to whatever lies below in the
            // back stack.
            onActivityResult(1, 1, i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default; the lines below run the same exit
        // steps as the back icon.
        super.onBackPressed();
        Intent i = new Intent(this, TrafficLightsActivity.class);
        onActivityResult(1, 1, i);
        finish();
    }
}
