package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.OTFInfo;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class GisTimestepsResponseListener implements com.a.a.x<String> {
    final GisViewerFragment owner;

    GisTimestepsResponseListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void a(String response) {
        AppLog.logDebug(1, "GarvilorGISViewerFragment", "Successful response for timesteps");
        com.google.a.k gson = new com.google.a.r().a();
        try {
            // When parsing throws, otfInfo keeps its previous value.
            owner.otfInfo = gson.a(response, OTFInfo.class);
        } catch (com.google.a.ae e) {
            AppLog.logWarning("GarvilorGISViewerFragment", "Could not parse json response: " + e.getMessage());
        }
        // The request counts as finished whether or not parsing worked.
        owner.pendingRequestCount.decrementAndGet();
        owner.scheduleTileCheck();

        // The radar is never initialised once the fragment is detached.
        if (owner.otfInfo != null && !owner.isDetached()) {
            owner.initialiseRadar();
        }
    }
}
