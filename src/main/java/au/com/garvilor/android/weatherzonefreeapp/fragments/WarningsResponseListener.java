/*
 * Success callback for the warnings request. It stores the parsed warnings on the fragment and
 * clears the updating indicator. The list is rebuilt only when warnings are present, so a response
 * without them leaves the current cards on screen.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import com.android.volley.Response.Listener;

class WarningsResponseListener implements Listener<Weather> {
    final WarningsFragment warnings;

    WarningsResponseListener(WarningsFragment warnings) {
        this.warnings = warnings;
    }

    @Override
    public void onResponse(Weather response) {
        AppLog.logDebug(1, warnings.getLogTag(), "Successful response for warnings");
        warnings.warnings = response.getWarnings();
        warnings.setUpdating(false);
        if (warnings.warnings != null) {
            warnings.populateWarnings();
        }
    }
}
