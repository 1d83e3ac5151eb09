/*
 * Keeps one instance holding the application context and a cache of typefaces by style.
 * setTextFont loads a style's file from assets the first time that style is used and reuses the
 * cached Typeface after that.
 */
package com.belledex.trafficlights.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * Loads each of the app's typefaces from assets/fonts once and sets it on text views.
 */
public class FontManager {

    public enum FONT_STYLES {
        BLACK("fonts/Black.ttf"),
        HEAVY("fonts/Heavy.ttf");

        private final String mPath;

        FONT_STYLES(final String path) {
            mPath = path;
        }
    }

    private static FontManager sInstance;
    private final Context mContext;
    private final Map<FONT_STYLES, Typeface> mTypefaces = new EnumMap<>(FONT_STYLES.class);

    private FontManager(final Context context) {
        // The application context is kept instead of the caller's, so the shared instance doesn't
        // hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static FontManager getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new FontManager(context);
        }
        return sInstance;
    }

    public void setTextFont(final TextView textView, final FONT_STYLES style) {
        Typeface typeface = mTypefaces.get(style);
        // A missing font file makes createFromAsset throw before anything is cached, so the next
        // call tries to load it again.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(mContext.getAssets(), style.mPath);
            mTypefaces.put(style, typeface);
        }
        textView.setTypeface(typeface);
    }
}
