/*
 * Volley error listener that logs the failure and reports it to GarvilorActivity as null weather
 * details and a warning count of zero.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class WeatherErrorListener implements com.android.volley.Response.ErrorListener {

    final GarvilorActivity activity;

    WeatherErrorListener(final GarvilorActivity activity){
        this.activity = activity;
    }


    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {


        // handle a request error
        AppLog.logError("GarvilorActivity", "Error fetching data: " + error.getMessage(), null);
        // Null goes to the same onWeatherDetailsLoaded that the success listener uses, so that
        // method handles both outcomes.
        activity.onWeatherDetailsLoaded((WeatherDetails) null);
        activity.updateWarningsMenu(0);

    }
}
