/*
 * Preference click handler for AboutSettingsActivity that opens the data sources page with
 * openDataSources and then records the "data_sources" action.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.preference.Preference;

class DataSourcesClickListener implements android.preference.Preference.OnPreferenceClickListener {

    final AboutSettingsActivity activity;

    DataSourcesClickListener(final AboutSettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openDataSources();
        activity.trackAction("data_sources");
        // False leaves the click unconsumed, so the preference's own click handling still runs.
        return false;
    }
}
