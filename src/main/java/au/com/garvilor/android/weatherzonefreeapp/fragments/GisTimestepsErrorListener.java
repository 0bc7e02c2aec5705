/*
 * Volley error callback for the timesteps request. It logs a warning, then decrements
 * pendingRequestCount and schedules a tile check. ZoomControlVisibilityUpdater sums that counter
 * for the progress bar, so the count still drops back when the request fails.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class GisTimestepsErrorListener implements com.android.volley.Response.ErrorListener {
    final GisViewerFragment owner;

    GisTimestepsErrorListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppLog.logWarning("GarvilorGISViewerFragment", "Could not fetch OTF frames information: " + error.getLocalizedMessage());
        owner.pendingRequestCount.decrementAndGet();
        owner.scheduleTileCheck();
    }
}
