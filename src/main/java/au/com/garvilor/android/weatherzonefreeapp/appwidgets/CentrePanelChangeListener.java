/*
 * Handles a new centre panel choice. It finds the value's index in the panel values array and
 * shows the parallel display label as the summary. It then stores the value on the activity and
 * refreshes the clock-related switches.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.preference.Preference;

import au.com.garvilor.android.weatherzoneplus.R;

class CentrePanelChangeListener implements Preference.OnPreferenceChangeListener {
    final AbstractWidgetConfigActivity activity;


    CentrePanelChangeListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = (String) newValue;
        String[] listCentrePanelValues = activity.getResources().getStringArray(R.array.widget_centrepanel_values);

        for (int i = 0; i < listCentrePanelValues.length; i++) {
            if (listCentrePanelValues[i].equals(value)) {
                preference.setSummary(activity.getResources().getStringArray(R.array.widget_centrepanel)[i]);
                activity.centrePanel = value;
                // Runs after the field update, so choosing "clock" enables the clock-default
                // switch while any other panel disables both clock preferences.
                activity.refreshClockAppSettings();
                break;
            }
        }

        return true;
    }
}
