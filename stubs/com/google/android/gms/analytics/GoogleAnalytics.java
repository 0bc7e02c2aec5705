// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics (Analytics
// v4). Makes trackers from a tracker configuration file; hits are logged and dropped.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new GoogleAnalytics object here, whereas the library's getInstance hands
     * back one shared singleton.
     */
    public static GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new GoogleAnalytics(app != null ? app : context);
    }

    /**
     * A tracker set up from the res/xml file configResId: each {@code <string name="key">value</string>}
     * (and {@code <bool>}, {@code <integer>}) entry becomes a value that {@link Tracker#get} returns.
     */
    public Tracker newTracker(int configResId) {
        Map<String, String> values = new HashMap<String, String>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(configResId);
            String name = null;
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT && name != null) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && name != null) {
                    values.put(name, text.toString().trim());
                    name = null;
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "No tracker configuration " + configResId);
        } catch (XmlPullParserException e) {
            Log.w(TAG, "Bad tracker configuration: " + e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, "Cannot read tracker configuration: " + e.getMessage());
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return new Tracker(values);
    }
}
