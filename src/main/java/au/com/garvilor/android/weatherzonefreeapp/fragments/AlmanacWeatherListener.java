/*
 * A Volley success callback for ObsHistoryFragment. It copies four parts of the returned weather
 * details straight into the fragment's fields. It then clears the fragment's updating flag and
 * asks it to redraw.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class AlmanacWeatherListener implements com.android.volley.Response.Listener<Weather> {

    final ObsHistoryFragment fragment;

    AlmanacWeatherListener(ObsHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Weather r) {
        AppLog.logDebug(1, "GarvilorAlmanacFragment",
                "Successful response for almanac");
        WeatherDetails weatherDetails = r.getWeatherDetails();
        // If the response has no details, nothing is copied and the updating flag is left as it
        // was, so no redraw happens.
        if (weatherDetails != null) {
            fragment.past24Conditions = weatherDetails
                    .getHistoricalObservationsList();
            fragment.monthToDateObservations = weatherDetails
                    .getDaily_observations();
            fragment.past24Extremes = weatherDetails.getDaily_extremes();
            fragment.almanac = weatherDetails.getAlmanac();
            fragment.setUpdating(false);
            fragment.refreshViews();
        }
    }

}
