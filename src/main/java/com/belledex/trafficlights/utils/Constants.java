/*
 * Holds the camera zoom used when centring on the user and builds full HTML pages. page wraps the
 * text in a UTF-8 head carrying the given style. The two public methods differ only in font size
 * and in whether h1 headings are centred.
 */
package com.belledex.trafficlights.utils;

/**
 * Map zoom and the pages that wrap the HTML texts of the transparent WebViews.
 */
public class Constants {

    /**
     * Zoom of the camera on the user's location.
     */
    public static final float MAP_ZOOM = 17;

    public static String formatTextWebView(final String text) {
        return page("body{color:#FFFFFF;font-size:20px;} h1{text-align:center;}", text);
    }

    public static String formatTextWebViewAboutTheApp(final String text) {
        return page("body{color:#FFFFFF;font-size:16px;}", text);
    }

    private static String page(final String css, final String text) {
        return "<html><head><meta charset=\"utf-8\"><style>" + css + "</style></head><body>" + text
                + "</body></html>";
    }
}
