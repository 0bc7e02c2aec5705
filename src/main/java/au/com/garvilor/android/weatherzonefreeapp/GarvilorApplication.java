/*
 * Builds one analytics tracker on first request from an XML configuration resource and caches it
 * on the application object; activities reach it by casting getApplication().
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GarvilorApplication extends Application {

    Tracker analyticsTracker;

    /**
     * Synchronized so that concurrent first calls create only one tracker, and later calls reuse
     * the cached field. The debug line logs the tracker's tracking id and runs only when a tracker
     * exists.
     */
    synchronized Tracker getAnalyticsTracker(){
        if(analyticsTracker == null){
            GoogleAnalytics ga = GoogleAnalytics.getInstance((Context) this);
            analyticsTracker = ga.newTracker(R.xml.analytics_tracker);
        }
        if (analyticsTracker != null){
            AppLog.logDebug(Log.DEBUG,"GarvilorApplication","Returning analytics tracker: "+analyticsTracker.get("ga_trackingId"));
        }
        return analyticsTracker;
    }
}
