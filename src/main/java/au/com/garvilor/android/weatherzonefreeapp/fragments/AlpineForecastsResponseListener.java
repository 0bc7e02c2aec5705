/*
 * Success callback for the multi-resort forecast request. It passes the response's forecast set to
 * the fragment's adapter and notifies the adapter so the list redraws. It never clears the
 * updating flag; the overview request's listeners own that.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import com.android.volley.Response.Listener;

class AlpineForecastsResponseListener implements Listener<Weather> {
    final AlpineOverviewFragment alpineOverview;

    AlpineForecastsResponseListener(AlpineOverviewFragment alpineOverview) {
        this.alpineOverview = alpineOverview;
    }

    @Override
    public void onResponse(Weather response) {
        AppLog.logDebug(1, alpineOverview.getLogTag(), "Successful response for alpine forecasts");
        alpineOverview.adapter.setSnowForecasts(response.getForecastSet());
        alpineOverview.adapter.notifyDataSetChanged();
    }
}
