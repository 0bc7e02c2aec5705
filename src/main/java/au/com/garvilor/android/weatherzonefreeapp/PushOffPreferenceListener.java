/*
 * Preference click handler that opens the activity's location search with mode 1; returning false
 * lets the preference's default click handling run as well.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.preference.Preference;

class PushOffPreferenceListener implements Preference.OnPreferenceClickListener {

    final NotificationsSettingsActivity activity;

    PushOffPreferenceListener(NotificationsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.activity.openLocationSearch(1);
        return false;
    }
}
