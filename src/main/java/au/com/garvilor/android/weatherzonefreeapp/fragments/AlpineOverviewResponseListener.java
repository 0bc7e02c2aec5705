/*
 * Success callback for the state snow summary request. It loads the alpine forecasts and the first
 * script into the adapter, redraws the list, ends the updating state and hands the weather details
 * to the host when one is attached.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import com.android.volley.Response.Listener;

class AlpineOverviewResponseListener implements Listener<Weather> {
    final AlpineOverviewFragment alpineOverview;

    AlpineOverviewResponseListener(AlpineOverviewFragment alpineOverview) {
        this.alpineOverview = alpineOverview;
    }

    @Override
    public void onResponse(Weather response) {
        AppLog.logDebug(1, alpineOverview.getLogTag(), "Successful response for alpine overview");
        alpineOverview.adapter.setForecastsByLocation(response.getAlpineForecasts());
        alpineOverview.adapter.setScript(response.getFirstScript());
        alpineOverview.adapter.notifyDataSetChanged();
        // Both the indicator and the updating field are cleared, so loadData accepts the next
        // refresh.
        alpineOverview.setUpdating(false);
        alpineOverview.updating = false;

        if (alpineOverview.callbacks != null) {
            alpineOverview.callbacks.showDetails(response.getWeatherDetails());
        }
    }
}
