/*
 * Volley error callback for the interactive radar's timesteps request. It first decrements the
 * fragment's loading count, matching the decrement on success, then logs a warning and shows the
 * no-radar view.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class InteractiveTimestepsErrorListener implements com.android.volley.Response.ErrorListener {
    final InteractiveRadarFragment owner;

    InteractiveTimestepsErrorListener(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        owner.decrementLoading();
        AppLog.logWarning("GarvilorInteractiveRadarFragment", "Could not fetch OTF frames information: " + error.getLocalizedMessage());
        owner.showNoRadar();
    }
}
