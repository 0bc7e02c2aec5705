/*
 * Preference click handler for AboutSettingsActivity that calls openTwitter and then records the
 * "follow_twitter" action with trackAction.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.preference.Preference;

class TwitterClickListener  implements android.preference.Preference.OnPreferenceClickListener {

    final AboutSettingsActivity activity;

    TwitterClickListener(final AboutSettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openTwitter();
        activity.trackAction("follow_twitter");
        // False leaves the click unconsumed, so the preference's own click handling still runs.
        return false;
    }
}
