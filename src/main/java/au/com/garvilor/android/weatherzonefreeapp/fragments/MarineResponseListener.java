/*
 * Receives the parsed Weather reply to the request that MarineFragment.loadWeatherData builds,
 * copies its four marine parts into the fragment's package-private fields and then redraws the
 * fragment from them.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
* Stores the marine details of a successful response in the fragment and refreshes its views
*/
class MarineResponseListener implements com.android.volley.Response.Listener<Weather> {
    final MarineFragment fragment;

    /**
     * @param fragment The host fragment
     */
    MarineResponseListener(MarineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Weather response) {
        AppLog.logDebug(1, fragment.getLogTag(), "Successful response for marine details");
        WeatherDetails details = response.getWeatherDetails();
        // A reply without details leaves the fields and views untouched. Otherwise all four fields
        // are replaced together before refreshViews reads them, so a part missing from this reply
        // hides its section.
        if (details != null) {
            fragment.marineForecast = details.getMarine_forecast();
            fragment.localForecasts = details.getLocal_forecasts();
            fragment.tides = details.getTides();
            fragment.pointForecasts = details.getPointForecastList();
            fragment.refreshViews();
        }
    }
}
