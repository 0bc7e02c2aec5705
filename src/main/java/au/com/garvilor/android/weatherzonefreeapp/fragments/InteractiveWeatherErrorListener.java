/*
 * Volley error callback for the weather request. It logs the error, clears mRadar so no earlier
 * radar survives a failed request, and shows the no-radar view.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class InteractiveWeatherErrorListener implements com.android.volley.Response.ErrorListener {
    final InteractiveRadarFragment owner;

    InteractiveWeatherErrorListener(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppLog.logError("GarvilorInteractiveRadarFragment", "Error fetching data: " + error.getMessage(), null);
        owner.mRadar = null;
        owner.showNoRadar();
    }
}
