package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import com.a.a.ac;
import com.a.a.w;

class AlmanacErrorListener implements w {
    final ObsHistoryFragment almanac;

    AlmanacErrorListener(ObsHistoryFragment almanac) {
        this.almanac = almanac;
    }

    @Override
    public void a(ac error) {
        AppLog.logError("GarvilorAlmanacFragment", "Error fetching data: " + error.getMessage(), null);
        // Stops the indicator and redraws with whatever data the fragment already holds.
        almanac.setUpdating(false);
        almanac.refreshViews();
    }
}
