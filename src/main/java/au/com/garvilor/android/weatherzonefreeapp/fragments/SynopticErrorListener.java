/*
 * A Volley error callback for SynopticFragment that logs the failure and redraws the current
 * image.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class SynopticErrorListener implements com.android.volley.Response.ErrorListener {

    final SynopticFragment fragment;

    SynopticErrorListener(SynopticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppLog.logError("GarvilorSynopticFragment",
                "Error fetching data: " + error.getMessage(), null);
        // This reuses whatever images array the fragment already holds. Earlier images stay on
        // screen, and if there are none, loadImage does nothing.
        fragment.refreshImage();
    }

}
