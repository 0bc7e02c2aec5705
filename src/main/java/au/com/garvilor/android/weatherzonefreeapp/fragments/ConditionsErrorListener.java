/*
 * Handles a failed conditions request for the details fragment: while the fragment still has a
 * view it logs the error, clears the adapter's conditions and refreshes the list, and once the
 * view is gone the error is dropped.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class ConditionsErrorListener implements com.android.volley.Response.ErrorListener {

    final GarvilorDetailsFragment details;

    ConditionsErrorListener(GarvilorDetailsFragment parent) {
        this.details = parent;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        if (details.getView() != null) {
            AppLog.logError("GarvilorDetailsFragment", "Error fetching data: " + error.getMessage(), null);
            details.adapter.setConditions((Conditions[])null);
            details.adapter.notifyDataSetChanged();

        }
    }
}
