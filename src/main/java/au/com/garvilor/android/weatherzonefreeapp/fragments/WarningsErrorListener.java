/*
 * On a failed warnings fetch, it logs the message, drops the loaded warnings, clears the updating
 * indicator and calls populateWarnings. With warnings null, that call changes nothing, so cards
 * already on screen stay.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class WarningsErrorListener implements ErrorListener {
    final WarningsFragment warnings;

    WarningsErrorListener(WarningsFragment warnings) {
        this.warnings = warnings;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLog.logError(warnings.getLogTag(), "Error fetching data: " + error.getMessage(), null);
        warnings.warnings = null;
        warnings.setUpdating(false);
        warnings.populateWarnings();
    }
}
