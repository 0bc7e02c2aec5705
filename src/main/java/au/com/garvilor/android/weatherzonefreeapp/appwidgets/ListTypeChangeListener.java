/*
 * Handles a new widget list type. It finds the value's index in the list type values array and
 * shows the label at the same index of the display array as the summary. It then stores the value
 * on the activity.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.preference.Preference;

import au.com.garvilor.android.weatherzoneplus.R;

class ListTypeChangeListener implements Preference.OnPreferenceChangeListener {
    final AbstractWidgetConfigActivity activity;


    ListTypeChangeListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = (String) newValue;
        String[] listTypeValues = activity.getResources().getStringArray(R.array.widget_list_type_values);

        // The two arrays are parallel; if no value matches, the summary and the field keep their
        // old contents.
        for (int i = 0; i < listTypeValues.length; i++) {
            if (listTypeValues[i].equals(value)) {
                preference.setSummary(activity.getResources().getStringArray(R.array.widget_list_type)[i]);
                activity.listType = value;
                break;
            }
        }

        return true;
    }
}
