package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import com.a.a.ac;
import com.a.a.w;

class AlpineForecastsErrorListener implements w {
    final AlpineOverviewFragment alpineOverview;

    AlpineForecastsErrorListener(AlpineOverviewFragment alpineOverview) {
        this.alpineOverview = alpineOverview;
    }

    @Override
    public void a(ac error) {
        // Only logs; the guard and the indicator are left to the overview listeners.
        AppLog.logError(alpineOverview.getLogTag(), "Error fetching alpine forecasts data: " + error.getMessage(), null);
    }
}
