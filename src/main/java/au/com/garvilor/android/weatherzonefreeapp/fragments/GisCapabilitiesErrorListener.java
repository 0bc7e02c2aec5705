/*
 * Volley error callback for the capabilities request. It decrements the fragment's pending-request
 * counter and schedules a tile check before logging the failure, the same bookkeeping the success
 * path does.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.util.Log;

class GisCapabilitiesErrorListener implements com.android.volley.Response.ErrorListener {
    final GisViewerFragment owner;

    GisCapabilitiesErrorListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        owner.pendingRequestCount.decrementAndGet();
        owner.scheduleTileCheck();
        Log.d("GarvilorGISViewerFragment", "Could not get capabilities: " + error.getLocalizedMessage());
    }
}
