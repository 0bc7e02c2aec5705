// Stand-in for Google Play services Analytics (com.google.android.gms.analytics.GoogleAnalytics):
// a host service that is not rebuilt. It logs and drops every hit.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /** Reads the tracker settings, the {@code <string name=..>} entries of the given xml resource. */
    public Tracker newTracker(int configResId) {
        Map<String, String> settings = new HashMap<String, String>();
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            String name = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlResourceParser.TEXT && name != null) {
                    settings.put(name, parser.getText().trim());
                    name = null;
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            parser.close();
        }
        return new Tracker(settings);
    }
}
