package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class GisTimestepsErrorListener implements com.a.a.w {
    final GisViewerFragment owner;

    GisTimestepsErrorListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void a(com.a.a.ac error) {
        AppLog.logWarning("GarvilorGISViewerFragment", "Could not fetch OTF frames information: " + error.getLocalizedMessage());
        // Decremented like the success path, so the progress state can clear after a failure too.
        owner.pendingRequestCount.decrementAndGet();
        owner.scheduleTileCheck();
    }
}
