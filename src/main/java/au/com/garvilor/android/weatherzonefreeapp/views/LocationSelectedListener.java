package au.com.garvilor.android.weatherzonefreeapp.views;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;

/**
 * Callback that receives the GarvilorLocation chosen by a location selector.
 */
public interface LocationSelectedListener {

    /**
     * Called when a location has been selected
     * 
     * @param selectedLocation The selected location
     */
    void onLocationSelected(GarvilorLocation selectedLocation);
}
