/*
 * Location updates for the interactive radar. Each new fix is logged with its provider and passed
 * to the fragment. Status changes and provider enable or disable events are ignored.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class InteractiveLocationListener implements LocationListener {
    final InteractiveRadarFragment owner;

    InteractiveLocationListener(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onLocationChanged(Location location) {
        AppLog.logDebug(Log.DEBUG, "GarvilorInteractiveRadarFragment", "Setting new position from provider: "
                + location.getProvider() + ": " + location.getLongitude() + ", " + location.getLatitude());
        // Longitude is passed first and latitude second, the reverse of the usual latitude,
        // longitude pairing, so anything calling setCurrentPosition must follow the same order.
        owner.setCurrentPosition(location.getLongitude(), location.getLatitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
