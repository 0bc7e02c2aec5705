package au.com.garvilor.android.weatherzonefreeapp;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * Keeps the activity's current position up to date while it is resumed. The nearby list reads
 * the stored coordinates the next time it is built.
 */
class LocationUpdateListener implements LocationListener {

    final LocationsActivityNew activity;

    LocationUpdateListener(LocationsActivityNew activity){
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix leaves the previous coordinates in place.
        if (location != null) {
            activity.currentLat = location.getLatitude();
            activity.currentLon = location.getLongitude();
            AppLog.logDebug(Log.DEBUG, "LocationsActivity", "Location updated: " + activity.currentLat
                    + ", " + activity.currentLon);
        }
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
