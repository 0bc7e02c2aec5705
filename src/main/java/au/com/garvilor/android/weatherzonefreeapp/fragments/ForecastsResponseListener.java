/*
 * Loads the part-day, district and local forecasts from a successful forecasts response into the
 * details fragment's adapter, then ends the updating state. Unlike the error listener, the
 * updating flag and the setUpdating and setUpdated calls run even when the view is gone or the
 * response is null.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class ForecastsResponseListener implements com.android.volley.Response.Listener<Weather> {

    final GarvilorDetailsFragment details;

    ForecastsResponseListener(GarvilorDetailsFragment parent) {
        this.details = parent;
    }

    @Override
    public void onResponse(Weather jsonResponse) {

        AppLog.logDebug(1, "GarvilorDetailsFragment", "Successful response for forecasts");
        details.updating = false;

        if (details.getView() != null && jsonResponse != null) {

            WeatherDetails weatherDetails = jsonResponse.getWeatherDetails();
            if (weatherDetails != null) {
                details.adapter.setPartDayForecasts(weatherDetails.getPart_day_forecasts());
                details.adapter.setDistrictForecasts(weatherDetails.getDistrict_forecasts());
                details.adapter.setLocalForecasts(weatherDetails.getLocal_forecasts());
            }
            // The refresh runs even when weather details are missing, and the earlier forecasts
            // stay displayed.
            details.adapter.notifyDataSetChanged();
        }

        details.setUpdating(false);
        details.setUpdated(null);
    }
}
