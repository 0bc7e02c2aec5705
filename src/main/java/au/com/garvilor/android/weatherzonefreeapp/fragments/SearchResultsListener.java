package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;

/**
 * Callback listener interface for reporting result of location search.
 */
public interface SearchResultsListener {
    /**
     * Called with the location the user picked from the results.
     */
    void onLocationSelected(GarvilorLocation location);
    void onSearchStarted();
    void onSearchFinished();
}
