/*
 * Volley success callback for the timesteps request. It parses the JSON into the fragment's
 * otfInfo with Gson and updates the pending-request bookkeeping. It then starts radar
 * initialisation when otfInfo is non-null and the fragment is not detached.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.OTFInfo;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class GisTimestepsResponseListener implements com.android.volley.Response.Listener<String> {
    final GisViewerFragment owner;

    GisTimestepsResponseListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onResponse(String response) {
        AppLog.logDebug(1, "GarvilorGISViewerFragment", "Successful response for timesteps");
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
        try {
            // On a syntax error, the warning is logged and otfInfo keeps its previous value, so an
            // earlier successful parse can still drive initialisation below.
            owner.otfInfo = gson.fromJson(response, OTFInfo.class);
        } catch (com.google.gson.JsonSyntaxException e) {
            AppLog.logWarning("GarvilorGISViewerFragment", "Could not parse json response: " + e.getMessage());
        }
        owner.pendingRequestCount.decrementAndGet();
        owner.scheduleTileCheck();

        if (owner.otfInfo != null && !owner.isDetached()) {
            owner.initialiseRadar();
        }
    }
}
