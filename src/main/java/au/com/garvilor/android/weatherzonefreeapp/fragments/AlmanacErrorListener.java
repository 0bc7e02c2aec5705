/*
 * Handles a failed request for the observation history screen: it logs the error message, clears
 * the fragment's updating indicator with setUpdating(false), then calls refreshViews so the
 * fragment can redraw from the data it already holds.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class AlmanacErrorListener implements ErrorListener {
    final ObsHistoryFragment fragment;

    AlmanacErrorListener(ObsHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLog.logError("GarvilorAlmanacFragment", "Error fetching data: " + error.getMessage(), null);
        fragment.setUpdating(false);
        fragment.refreshViews();
    }
}
