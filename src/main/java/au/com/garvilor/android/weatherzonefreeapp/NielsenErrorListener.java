package au.com.garvilor.android.weatherzonefreeapp;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class NielsenErrorListener implements com.android.volley.Response.ErrorListener {

    final GarvilorActivity activity;

    NielsenErrorListener(GarvilorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppLog.logDebug(3, "GarvilorActivity", "Failed Nielsen response: " + error.getLocalizedMessage());
    }
}
