/*
 * Puts the conditions from a successful observations response into the details fragment's adapter
 * and refreshes the list, but only if the response is non-null and the fragment still has a view.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class ObservationsResponseListener implements com.android.volley.Response.Listener<Weather> {

    final GarvilorDetailsFragment details;

    ObservationsResponseListener(GarvilorDetailsFragment parent) {
        this.details = parent;
    }

    @Override
    public void onResponse(Weather weather) {
        if (weather != null && details.getView() != null) {
            WeatherDetails weatherDetails = weather.getWeatherDetails();
            if (weatherDetails != null) {
                AppLog.logDebug(Log.DEBUG, "GarvilorDetailsFragment", "obs details are not null");
                // A response without weather details keeps the previous conditions but still
                // triggers the refresh below.
                details.adapter.setConditions(weatherDetails.getConditions());
            }
            details.adapter.notifyDataSetChanged();
        }
    }
}
