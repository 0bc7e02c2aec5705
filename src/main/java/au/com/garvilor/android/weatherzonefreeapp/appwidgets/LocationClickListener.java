/*
 * Starts the location search when the Location preference is tapped; returning false reports the
 * click as unhandled.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.preference.Preference;

class LocationClickListener implements Preference.OnPreferenceClickListener {
    final AbstractWidgetConfigActivity activity;


    LocationClickListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.launchLocationSearch();

        return false;
    }
}
