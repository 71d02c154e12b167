/*
 * Stand-in for Google Analytics' GoogleAnalytics (not served by any registry here): hands out
 * trackers that log their hits instead of sending them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * The tracker's settings resource is not read.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
