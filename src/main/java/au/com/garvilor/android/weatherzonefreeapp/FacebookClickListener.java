/*
 * Preference click handler for AboutSettingsActivity that calls openFacebook and then records the
 * "like_facebook" action with trackAction.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.preference.Preference;

class FacebookClickListener implements Preference.OnPreferenceClickListener{

    final AboutSettingsActivity activity;

    FacebookClickListener(final AboutSettingsActivity activity){
        this.activity = activity;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openFacebook();
        activity.trackAction("like_facebook");
        // False leaves the click unconsumed, so the preference's own click handling still runs.
        return false;
    }
}
