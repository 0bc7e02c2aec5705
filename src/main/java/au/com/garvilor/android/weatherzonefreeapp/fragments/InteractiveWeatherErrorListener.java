package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class InteractiveWeatherErrorListener implements com.a.a.w {
    final InteractiveRadarFragment owner;

    InteractiveWeatherErrorListener(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void a(com.a.a.ac error) {
        AppLog.logError("GarvilorInteractiveRadarFragment", "Error fetching data: " + error.getMessage(), null);
        // Cleared so that a failed request leaves no earlier radar in place.
        owner.radar = null;
        owner.showNoRadar();
    }
}
