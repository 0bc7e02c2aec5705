package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

import com.google.android.gms.b.c;

public class GarvilorApplication extends Application {

    com.google.android.gms.b.m analyticsTracker;

    /**
     * Synchronized so that concurrent callers share a single tracker created on first use. A null
     * result is retried on the next call.
     */
    synchronized com.google.android.gms.b.m getAnalyticsTracker(){
        if(analyticsTracker == null){
            c ga = c.a((Context) this);
            analyticsTracker = ga.a(R.xml.analytics_tracker);
        }
        if (analyticsTracker != null){
            AppLog.logDebug(Log.DEBUG,"GarvilorApplication","Returning analytics tracker: "+analyticsTracker.a("ga_trackingId"));
        }
        return analyticsTracker;
    }
}
