/*
 * Volley success callback for the radar-info request. It looks only at the first image's related
 * location and asks the fragment to show its no-radar message when that location's type is STATE.
 * Any other type, a missing location, or a null or empty image array leaves the view unchanged.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Images;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Location;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class GisRadarInfoResponseListener implements com.android.volley.Response.Listener<Weather> {
    final GisViewerFragment owner;

    GisRadarInfoResponseListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onResponse(Weather response) {
        AppLog.logDebug(1, "GarvilorGISViewerFragment", "Successful response for radar info");

        Images[] images = response.getImages();

        if (images != null && images.length > 0) {
            Location relatedLocation = images[0].getRelated_location();
            if (relatedLocation != null && "STATE".equals(relatedLocation.getType())) {
                // This is the states version of radar info
                owner.showNoRadarMessage();
            }
        }
    }
}
