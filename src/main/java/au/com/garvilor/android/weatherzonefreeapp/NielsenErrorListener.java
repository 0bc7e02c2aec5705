/*
 * Volley error listener that only logs the failed request's localized message at debug level, so a
 * failed request changes no app state.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.util.Log;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class NielsenErrorListener implements com.android.volley.Response.ErrorListener {

    final GarvilorActivity activity;

    NielsenErrorListener(GarvilorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppLog.logDebug(Log.DEBUG, "GarvilorActivity", "Failed Nielsen response: " + error.getLocalizedMessage());
    }
}
