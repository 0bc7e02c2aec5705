/*
 * Click handler that asks the locations activity to show nearby locations, then logs the tap as
 * the "nearby_locations" UI action.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;

class NearbyLocationsClickListener implements View.OnClickListener {

    final LocationsActivityNew activity;

    NearbyLocationsClickListener(LocationsActivityNew activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showNearby();
        activity.logUiAction("nearby_locations");
    }
}
