/*
 * Turns the weather response into the radar that the interactive fragment animates. It builds a
 * Radar from the first image's related location and decides whether the view covers a whole state.
 * It then either loads the animation or shows the no-radar view. mRadar is cleared first, so any
 * path that finds no radar leaves it null.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Images;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Location;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.model.Radar;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

class InteractiveWeatherResponseListener implements com.android.volley.Response.Listener<Weather> {
    final InteractiveRadarFragment owner;
    /**
     * Chooses the branch for radar codes that are not states. When true, the radar code is
     * replaced with owner.location's state and the view becomes state-only; when false, state-only
     * mode is turned off.
     */
    final boolean useCurrentLocation;

    InteractiveWeatherResponseListener(InteractiveRadarFragment inOwner, boolean inUseCurrentLocation) {
        owner = inOwner;
        useCurrentLocation = inUseCurrentLocation;
    }

    @Override
    public void onResponse(Weather response) {
        AppLog.logDebug(1, "GarvilorInteractiveRadarFragment", "Successful response for weather info");
        owner.mRadar = null;
        if (response == null) {
            owner.showNoRadar();
        }
        else {
            Images[] images = response.getImages();

            // Only the first image's related location is used. Without one, radar stays null and
            // the no-radar view is shown.
            if (images != null && images.length > 0) {
                Location relatedLocation = images[0].getRelated_location();
                if (relatedLocation != null){
                    owner.mRadar = new Radar();
                    owner.mRadar.setCode(relatedLocation.getCode());
                    owner.mRadar.setName(relatedLocation.getName());
                }
            }

            if (owner.mRadar != null) {
                String radarState = owner.mRadar.getCode();
                if (!TextUtils.isEmpty(radarState)) {
                    // A code that is itself an Australian state gives state-only mode with zoom
                    // level wzstate. Other codes leave mZoomLevel unchanged.
                    if (GarvilorUtils.isAustralianState(radarState)) {
                        owner.mStateOnly = true;
                        owner.mZoomLevel = "wzstate";
                    } else {
                        if (useCurrentLocation) {
                            owner.mStateOnly = true;
                            // owner.location must be non-null on this path, because its state
                            // becomes the radar code.
                            owner.mRadar.setCode(owner.location.getState());
                        } else {
                            owner.mStateOnly = false;
                        }
                    }
                    owner.loadRadarAnimation();
                } else {
                    owner.showNoRadar();
                }
            } else {
                owner.showNoRadar();
            }
        }
    }
}
