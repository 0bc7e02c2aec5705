/*
 * Settings screen for display units. onCreate loads the units preference resource, applies
 * defaults without overwriting existing choices, and walks the tree so each list shows its
 * selected entry as its summary. While the activity is resumed, each preference change refreshes
 * that entry's summary. A change of temperature unit also asks NotificationService to update the
 * persistent notification.
 */
package au.com.garvilor.android.weatherzonelib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.services.NotificationService;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Settings - Units
 */
public class UnitsSettingsActivity extends SherlockPreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// enable the home button and up navigation;
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	
	addPreferencesFromResource(PreferenceResources.unitsPreferences);
	// readAgain false keeps values the user has already set; defaults are filled in only on first
	// use.
	PreferenceManager.setDefaultValues(this, PreferenceResources.unitsPreferences, false);
	
	for (int i=0; i < getPreferenceScreen().getPreferenceCount(); i++) {
	    refreshPreference(getPreferenceScreen().getPreference(i));
	}
	
	// Analytics tracking
	com.google.analytics.tracking.android.n.b().c("/Units");
	
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.n.a().b(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.n.a().a(this);
    }

    /**
     * Recurses into categories so nested list preferences also get their summaries set.
     */
    private void refreshPreference(Preference pref) {
	if (pref instanceof PreferenceCategory) {
	    PreferenceCategory cat = (PreferenceCategory) pref;
	    for (int i=0; i < cat.getPreferenceCount(); i++) {
		refreshPreference(cat.getPreference(i));
	    }
	} else {
	    updatePreference(pref);
	}
    }

    /**
     * Static because it touches only the passed preference. A ListPreference shows its selected
     * entry label. CompositeRadar gets fixed on and off texts, and the cast requires it to be a
     * SwitchPreference.
     */
    private static void updatePreference(Preference pref) {
	if (pref != null) {
	    if (pref instanceof ListPreference) {
		// Use current selection for summary
		pref.setSummary(((ListPreference) pref).getEntry());
	    }
	    if ("CompositeRadar".equals(pref.getKey())) {
		((SwitchPreference) pref).setSummaryOff("Classic single-site radars");
		((SwitchPreference) pref).setSummaryOn("Composite radar on Google Maps (Beta)");
	    }
	}
    }
    
    @Override
    protected void onPause() {
	super.onPause();
	// The listener is active only between onResume and onPause, so changes made elsewhere while
	// paused produce no callback here.
	getPreferenceScreen().getSharedPreferences()
	        .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
	super.onResume();
	getPreferenceScreen().getSharedPreferences()
	        .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	AppLog.log(3, "SkycastUnitsSettingsActivity", "preference changed: " + key);
	
	// The summary refresh runs for every key; keys not on this screen give null, which
	// updatePreference ignores.
	updatePreference(findPreference(key));
	
	// Only the temperature unit affects the persistent notification, so only this key sends the
	// update.persistent action.
	if ("UnitsTemperature".equals(key)) {
	    // Update the persistent notification
	    String action = getPackageName() + ".notifications.update.persistent";
	    Intent serviceIntent = new Intent(this, NotificationService.class);
	    serviceIntent.setAction(action);
	    startService(serviceIntent);
	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean backPressed;
        switch (item.getItemId()) {
            // The home button finishes the activity and returns true to mark the item handled.
            case android.R.id.home:
        	finish();
        	backPressed = true;
        	break;
            default:
        	backPressed = super.onOptionsItemSelected(item);
        	break;
        }
        return backPressed;
}

}
