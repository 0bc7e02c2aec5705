package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import com.a.a.ac;
import com.a.a.w;

class AlpineOverviewErrorListener implements w {
    final AlpineOverviewFragment alpineOverview;

    AlpineOverviewErrorListener(AlpineOverviewFragment alpineOverview) {
        this.alpineOverview = alpineOverview;
    }

    @Override
    public void a(ac error) {
        AppLog.logError(alpineOverview.getLogTag(), "Error fetching alpine data: " + error.getMessage(), null);
        alpineOverview.setUpdating(false);
        // Resets the guard so a later load can retry; the adapter keeps its previous data.
        alpineOverview.updating = false;
    }
}
