/*
 * Mirrors the clock-default switch: turning it on disables the ClockApp picker, turning it off
 * enables it, and the new value is copied to the activity field.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.preference.Preference;

class ClockAppDefaultChangeListener implements Preference.OnPreferenceChangeListener {
    final AbstractWidgetConfigActivity activity;


    ClockAppDefaultChangeListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        activity.setClockAppEnabled(!(Boolean) newValue);
        activity.clockAppDefault = (Boolean) newValue;

        return true;
    }
}
