/*
 * First onboarding screen, which steps through three instruction pages inside a single activity.
 * Each tap on next swaps the text and image in place, and mIndex tracks the current page. After
 * the third page comes InstructionFinalScreen; close jumps straight to the main screen.
 */
package com.belledex.trafficlights.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belledex.trafficlights.R;
import com.belledex.trafficlights.utils.FontManager;

public class InstructionOne extends Activity implements View.OnClickListener {

    private TextView mText;
    private ImageView mNext;
    private ImageView mExit;
    private ImageView mImage;
    /**
     * Current page, from 1 to 3. Page 1's text comes from the layout and its image from
     * initializeView.
     */
    private int mIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_one);
        initializeView();
    }

    private void initializeView() {
        mText = (TextView) findViewById(R.id.instructionText);
        mNext = (ImageView) findViewById(R.id.next);
        mExit = (ImageView) findViewById(R.id.close);
        mImage = (ImageView) findViewById(R.id.image);

        mNext.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mImage.setBackgroundResource(R.drawable.instructionsoneicon);
        FontManager.getInstance(this).setTextFont(mText, FontManager.FONT_STYLES.HEAVY);
    }

    @Override
    public void onClick(View view) {
        if (view == mNext){
            // From page 1, next shows page 2 and sets mIndex to 2; from page 2 it shows page 3;
            // from page 3 it moves to the final screen. mIndex never leaves 1 to 3, so no other
            // case is needed.
            switch (mIndex) {
                case 1:
                    mText.setText(R.string.instruction2Text);
                    mImage.setBackgroundResource(R.drawable.instructionstwoicon);
                    mIndex++;
                    break;
                case 2:
                    mText.setText(R.string.instruction3Text);
                    mImage.setBackgroundResource(R.drawable.instructionsthreeicon);
                    mIndex++;
                    break;
                case 3:
                    Intent myIntent = new Intent(InstructionOne.this, InstructionFinalScreen.class);
                    startActivity(myIntent);
                    // Finishing removes this screen from the back stack, so Back from the final
                    // screen does not come back to page 3.
                    finish();
                    break;
            }
        } else if (view == mExit) {
            // Skips the remaining pages and goes directly to the main screen.
            Intent myIntent = new Intent(InstructionOne.this, TrafficLightsActivity.class);
            startActivity(myIntent);
            finish();
        }
    }
}
