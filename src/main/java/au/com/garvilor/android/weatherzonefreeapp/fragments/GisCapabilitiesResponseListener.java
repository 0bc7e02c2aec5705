/*
 * Volley success callback for the capabilities request. It passes the response text to the
 * fragment's parser for the radar and satellite layers. It then decrements the pending-request
 * counter and schedules a tile check, as the error path also does.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.model.GisLayer;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class GisCapabilitiesResponseListener implements com.android.volley.Response.Listener<String> {
    final GisViewerFragment owner;

    GisCapabilitiesResponseListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onResponse(String response) {
        GisLayer[] layers = new GisLayer[]{owner.radarLayer, owner.satelliteLayer};
        owner.parseWmsCapabilities(layers, response);
        AppLog.logDebug(1, "GarvilorGISViewerFragment", "Successful capabilities request");
        owner.pendingRequestCount.decrementAndGet();
        owner.scheduleTileCheck();
    }
}
