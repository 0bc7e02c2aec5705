/*
 * Preference click handler for AboutSettingsActivity that opens the FAQ page and then records the
 * "faq" action with trackAction.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.preference.Preference;

class FaqClickListener implements Preference.OnPreferenceClickListener {

    final AboutSettingsActivity activity;

    FaqClickListener(final AboutSettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openFaqPage();
        activity.trackAction("faq");
        // False leaves the click unconsumed, so the preference's own click handling still runs.
        return false;
    }
}
