/*
 * Handles a new update frequency. It parses the value into the activity's updateFrequency, then
 * shows the parallel display label as the summary. Returning true lets the preference store the
 * new value.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.preference.Preference;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

class UpdateFrequencyChangeListener implements Preference.OnPreferenceChangeListener {
    final AbstractWidgetConfigActivity activity;


    UpdateFrequencyChangeListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = (String) newValue;

        // A non-numeric value is only logged: updateFrequency keeps its old value, and the summary
        // lookup below still runs.
        try {
            activity.updateFrequency = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            AppLog.logWarning(activity.tag, "Could not cast update frequency integer");
        }

        String[] frequencyValues = activity.getResources().getStringArray(R.array.widget_update_frequency_values);

        // If the value is found at index 2 of the values array, the label at index 2 of
        // widget_update_frequency becomes the summary; if nothing matches, the summary is
        // unchanged.
        for (int i = 0; i < frequencyValues.length; i++) {
            if (frequencyValues[i].equals(value)) {

                preference.setSummary(activity.getResources().getStringArray(R.array.widget_update_frequency)[i]);
                break;
            }
        }

        return true;
    }
}
