package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.model.GisLayer;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class GisCapabilitiesResponseListener implements com.a.a.x<String> {
    final GisViewerFragment owner;

    GisCapabilitiesResponseListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void a(String response) {
        // Parsed capabilities are applied to the radar and satellite layers, in that order.
        GisLayer[] layers = new GisLayer[]{owner.radarLayer, owner.satelliteLayer};
        GisViewerFragment.parseWmsCapabilities(owner, layers, response);
        AppLog.logDebug(1, "GarvilorGISViewerFragment", "Successful capabilities request");
        // Decremented before the tile check is scheduled, so the check sees this request as
        // finished.
        owner.pendingRequestCount.decrementAndGet();
        owner.scheduleTileCheck();
    }
}
