/*
 * Error callback for the state snow summary request. After logging, it clears both the refresh
 * indicator and the updating field that loadData checks, so one failed fetch does not block every
 * later refresh.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class AlpineOverviewErrorListener implements ErrorListener {
    final AlpineOverviewFragment alpineOverview;

    AlpineOverviewErrorListener(AlpineOverviewFragment alpineOverview) {
        this.alpineOverview = alpineOverview;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLog.logError(alpineOverview.getLogTag(), "Error fetching alpine data: " + error.getMessage(), null);
        alpineOverview.setUpdating(false);
        alpineOverview.updating = false;
    }
}
