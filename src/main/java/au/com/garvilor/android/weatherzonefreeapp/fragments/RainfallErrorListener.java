/*
 * Handles a failed rain-dates request by logging the Volley error under the fragment's tag and
 * then redrawing the fragment.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class RainfallErrorListener implements com.android.volley.Response.ErrorListener {

    final RainfallForecast28DayFragment fragment;

    RainfallErrorListener(RainfallForecast28DayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppLog.logError(RainfallForecast28DayFragment.TAG, "Error fetching data: " + error.getMessage(), null);
        // updateViews still runs, so any earlier data is redrawn and the explanation toggle gets
        // attached.
        fragment.updateViews();
    }
}
