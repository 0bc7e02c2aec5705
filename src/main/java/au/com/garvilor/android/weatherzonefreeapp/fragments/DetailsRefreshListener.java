/*
 * Handles the swipe-to-refresh gesture. It reloads the fragment's weather data, then asks the host
 * activity to refresh its own data if the fragment is still attached.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class DetailsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private final GarvilorDetailsFragment fragment;

	DetailsRefreshListener(GarvilorDetailsFragment garvilorDetailsFragment) {
		fragment = garvilorDetailsFragment;
	}

	@Override
	public void onRefresh() {
		AppLog.logDebug(Log.DEBUG, "GarvilorDetailsFragment",
				"onRefresh()");

		// Override is true, so loadWeatherData skips setUpdating(true); the swipe layout is
		// already showing its own indicator.
		fragment.loadWeatherData(true);

		if (fragment.callbacks != null) {
			fragment.callbacks.refreshData();
		}

	}
}
