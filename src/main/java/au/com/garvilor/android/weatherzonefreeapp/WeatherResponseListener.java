/*
 * Volley success listener that hands parsed weather details to GarvilorActivity and refreshes its
 * warning count and menu. A null response or null details changes nothing.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class WeatherResponseListener implements com.android.volley.Response.Listener<Weather> {

    final GarvilorActivity activity;

    WeatherResponseListener(final GarvilorActivity activity){
        this.activity = activity;
    }


    @Override
    public void onResponse(Weather response) {
        AppLog.logDebug(Log.DEBUG, "GarvilorActivity", "Successful json response from web service");
        if (response!=null){
            WeatherDetails weatherDetails = response.getWeatherDetails();
            if (weatherDetails!=null) {
                activity.onWeatherDetailsLoaded(weatherDetails);
                // The count is stored on the activity before updateWarningsMenu and
                // invalidateOptionsMenu; the latter makes Android rebuild the options menu.
                activity.warningCount=weatherDetails.getWarningsCount();
                activity.updateWarningsMenu(activity.warningCount);
                activity.invalidateOptionsMenu();
            }
        }
    }
}
