/*
 * Enables the Location picker when the current-location switch turns off and disables it when the
 * switch turns on; returning true lets the switch keep the new state.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.preference.Preference;

class MyLocationChangeListener implements Preference.OnPreferenceChangeListener {
    final AbstractWidgetConfigActivity activity;


    MyLocationChangeListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean value = (Boolean) newValue;

        activity.setLocationEnabled(value);

        return true;
    }
}
