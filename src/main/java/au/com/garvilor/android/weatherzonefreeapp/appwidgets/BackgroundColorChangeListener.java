/*
 * Handles a new widget background choice. It finds the choice's index in the background values
 * array, shows the label at the same index of the display array as the summary, and stores the
 * value on the activity.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.preference.Preference;

import au.com.garvilor.android.weatherzoneplus.R;

class BackgroundColorChangeListener implements Preference.OnPreferenceChangeListener {
    final AbstractWidgetConfigActivity activity;


    BackgroundColorChangeListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = (String) newValue;
        String[] listBackgroundValues = activity.getResources().getStringArray(R.array.widget_background_values);

        // The two arrays are parallel. An unmatched value leaves the summary and the field
        // unchanged, yet returning true still lets the preference store it.
        for (int i = 0; i < listBackgroundValues.length; i++) {
            if (listBackgroundValues[i].equals(value)) {
                preference.setSummary(activity.getResources().getStringArray(R.array.widget_background)[i]);
                activity.backgroundColor = value;
                break;
            }
        }

        return true;
    }
}
