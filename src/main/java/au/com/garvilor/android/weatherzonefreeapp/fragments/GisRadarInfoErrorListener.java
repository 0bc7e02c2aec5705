/*
 * Volley error callback for the radar-info request. It only logs the failure. Unlike the
 * capabilities and timesteps callbacks, it does not touch the pending-request counter or schedule
 * a tile check.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class GisRadarInfoErrorListener implements com.android.volley.Response.ErrorListener {
    final GisViewerFragment owner;

    GisRadarInfoErrorListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppLog.logError("GarvilorGISViewerFragment", "Error fetching data: " + error.getMessage(), null);
    }
}
