/*
 * Volley string-response listener that only writes a debug log entry on success; it reads neither
 * the response body nor the stored activity.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class NielsenResponseListener implements com.android.volley.Response.Listener<String> {

    final GarvilorActivity activity;

    NielsenResponseListener(final GarvilorActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {

        AppLog.logDebug(Log.DEBUG, "GarvilorActivity", "Successful Nielsen response");
    }
}
