package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.util.Log;

class GisCapabilitiesErrorListener implements com.a.a.w {
    final GisViewerFragment owner;

    GisCapabilitiesErrorListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void a(com.a.a.ac error) {
        // Mirrors the success path, so pendingRequestCount stays balanced whichever callback runs.
        owner.pendingRequestCount.decrementAndGet();
        owner.scheduleTileCheck();
        Log.d("GarvilorGISViewerFragment", "Could not get capabilities: " + error.getLocalizedMessage());
    }
}
