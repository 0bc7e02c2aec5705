package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.OTFInfo;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class InteractiveTimestepsResponseListener implements com.a.a.x<String> {
    final InteractiveRadarFragment owner;

    InteractiveTimestepsResponseListener(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void a(String response) {
        // Decremented before parsing, so the loading count stays balanced even if parsing throws.
        owner.decrementLoading();
        AppLog.logDebug(1, "GarvilorInteractiveRadarFragment", "Successful response for timesteps");

        com.google.a.k gson = new com.google.a.r().a();
        try {
            // When parsing throws, radarInfo keeps its previous value.
            owner.radarInfo = gson.a(response, OTFInfo.class);
        } catch (com.google.a.ae e) {
            AppLog.logWarning("GarvilorInteractiveRadarFragment", "Could not parse json response: " + e.getMessage());
        }

        if (owner.radarInfo != null) {
            if (owner.buildFrames()) {
                owner.reinitializeRadar2();
            }
            else {
                // When no frames can be built, the down message is shown and radar data is
                // requested again with true.
                owner.showRadarDownMessage();
                InteractiveRadarFragment.loadRadarData(owner, true);
            }
        }
    }
}
