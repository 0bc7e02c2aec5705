// Stand-in for Google Play services Analytics (com.google.android.gms.analytics.Tracker): keeps its
// settings and logs each hit instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> settings;

    Tracker(Map<String, String> settings) {
        this.settings = new HashMap<String, String>(settings);
    }

    public String get(String key) {
        return settings.get(key);
    }

    public void setScreenName(String screenName) {
        settings.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Log.d("Analytics", "hit dropped: " + hit);
    }
}
