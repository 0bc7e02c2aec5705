/*
 * Handles a failed forecasts request for the details fragment. If the fragment's view still
 * exists, it logs the failure, clears the part-day, district and local forecasts held by the
 * shared adapter, refreshes the list and ends the updating state. Without a view nothing changes,
 * not even the updating flag.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.DistrictForecasts;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.LocalForecasts;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.PartDayForecasts;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class ForecastsErrorListener implements com.android.volley.Response.ErrorListener {

    final GarvilorDetailsFragment details;

    ForecastsErrorListener(GarvilorDetailsFragment parent) {
        this.details = parent;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        if (details.getView() != null) {
            // The field is cleared directly as well as through setUpdating below, so it is already
            // false before the list redraws.
            details.updating = false;
            AppLog.logError("GarvilorDetailsFragment", "Error fetching data: " + error.getMessage(), null);
            details.adapter.setPartDayForecasts((PartDayForecasts)null);
            details.adapter.setDistrictForecasts((DistrictForecasts)null);
            details.adapter.setLocalForecasts((LocalForecasts)null);
            details.adapter.notifyDataSetChanged();

            details.setUpdating(false);
            details.setUpdated(null);
        }
    }
}
