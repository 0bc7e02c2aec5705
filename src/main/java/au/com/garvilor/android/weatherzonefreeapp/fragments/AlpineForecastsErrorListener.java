/*
 * Error callback for the multi-resort forecast request, which only logs the failure under the
 * fragment's log tag. It leaves the updating flag alone, because only the overview request's
 * listeners clear that flag.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class AlpineForecastsErrorListener implements ErrorListener {
    final AlpineOverviewFragment alpineOverview;

    AlpineForecastsErrorListener(AlpineOverviewFragment alpineOverview) {
        this.alpineOverview = alpineOverview;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLog.logError(alpineOverview.getLogTag(), "Error fetching alpine forecasts data: " + error.getMessage(), null);
    }
}
