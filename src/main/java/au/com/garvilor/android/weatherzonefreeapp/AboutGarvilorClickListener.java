/*
 * Preference click handler for AboutSettingsActivity that opens the about page with openAboutPage
 * and then records the "about_garvilor" action with trackAction.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.preference.Preference;

class AboutGarvilorClickListener implements android.preference.Preference.OnPreferenceClickListener {
    final AboutSettingsActivity activity;

    AboutGarvilorClickListener(final AboutSettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openAboutPage();
        activity.trackAction("about_garvilor");
        // False leaves the click unconsumed, so the preference's own click handling still runs.
        return false;
    }
}
