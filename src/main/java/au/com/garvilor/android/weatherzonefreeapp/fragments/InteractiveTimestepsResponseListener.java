/*
 * Volley success callback for the interactive radar's timesteps request. It decrements the loading
 * count, parses the JSON into mRadarInfo with Gson, and then builds frames. If building succeeds,
 * the radar is reinitialised; if it fails, the radar-down message is shown and loadRadarData is
 * called with true.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.OTFInfo;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class InteractiveTimestepsResponseListener implements com.android.volley.Response.Listener<String> {
    final InteractiveRadarFragment owner;

    InteractiveTimestepsResponseListener(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onResponse(String response) {
        owner.decrementLoading();
        AppLog.logDebug(1, "GarvilorInteractiveRadarFragment", "Successful response for timesteps");

        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
        try {
            // A parse error leaves mRadarInfo as it was, so a value from an earlier response is
            // still used below.
            owner.mRadarInfo = gson.fromJson(response, OTFInfo.class);
        } catch (com.google.gson.JsonSyntaxException e) {
            AppLog.logWarning("GarvilorInteractiveRadarFragment", "Could not parse json response: " + e.getMessage());
        }

        if (owner.mRadarInfo != null) {
            if (owner.buildFrames()) {
                owner.reinitializeRadar();
            }
            else {
                owner.showRadarDownMessage();
                owner.loadRadarData(true);
            }
        }
    }
}
