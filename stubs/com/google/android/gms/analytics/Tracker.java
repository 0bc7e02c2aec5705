// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (Analytics v4):
// holds its configuration values and the screen name; sent hits are logged and dropped.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final Map<String, String> values;
    private String screenName;

    Tracker(Map<String, String> values) {
        this.values = new HashMap<String, String>(values);
    }

    /** A configuration value of this tracker, or null. */
    public String get(String key) {
        return values.get(key);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Logs the hit; nothing is sent anywhere. */
    public void send(Map<String, String> hit) {
        Log.d(TAG, "Dropped hit (screen " + screenName + "): " + hit);
    }
}
