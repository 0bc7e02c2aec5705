/*
 * Receives the parsed Weather response for the rain-dates request, stores its forecast rain dates
 * and script on the fragment, and redraws it.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * Response listener for the rainfall forecast request.
 */
class RainfallResponseListener implements com.android.volley.Response.Listener<Weather> {

    final RainfallForecast28DayFragment fragment;

    RainfallResponseListener(RainfallForecast28DayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Weather weather) {
        AppLog.logDebug(1, RainfallForecast28DayFragment.TAG,
                "Successful response for rainfall items");

        WeatherDetails details = weather.getWeatherDetails();

        if (details != null) {
            // Both fields are set before updateViews so the redraw uses the new data; when details
            // are null the fragment keeps its earlier data and is not redrawn.
            fragment.rainDates = details.getForecast_rain_dates();
            fragment.rainDatesScript = details.getRainDatesScript();
            fragment.updateViews();
        }
    }
}
