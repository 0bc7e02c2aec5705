/*
 * Forwards a click on a station view in the alpine map to the adapter's LocationSelectedListener,
 * passing that view's location.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.views.AlpineCompositeView;

/**
 * click listener for the station composite views on the map
 * 
 */
class CompositeClickListener implements View.OnClickListener {
    final AlpineForecastAdapter adapter;

    CompositeClickListener(AlpineForecastAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AppLog.logDebug(Log.DEBUG, "GarvilorAlpineOverviewFragment", "composite clicked");
        // The cast requires this listener to be attached only to AlpineCompositeView instances, as
        // bindMap does. The adapter's listener is read when the click happens, so a null listener
        // drops the click.
        AlpineCompositeView acv = (AlpineCompositeView) v;
        if (adapter.listener != null) {
            adapter.listener.onLocationSelected(acv.getLoc());
        }
    }
}
