/*
 * Opens the clock app picker when the ClockApp preference is tapped; returning false reports the
 * click as unhandled.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.preference.Preference;

class ClockAppClickListener implements Preference.OnPreferenceClickListener {
    final AbstractWidgetConfigActivity activity;


    ClockAppClickListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.launchClockAppSelect();

        return false;
    }
}
