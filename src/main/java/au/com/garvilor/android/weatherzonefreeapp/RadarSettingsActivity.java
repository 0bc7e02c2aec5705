/*
 * Radar preferences screen. It loads radar_settings, shows each list preference's chosen entry as
 * its summary, and keeps that summary current while the screen is resumed. The activity result
 * stays RESULT_CANCELED until any preference changes, after which it is RESULT_OK.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import au.com.garvilor.android.weatherzoneplus.R;

public class RadarSettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Up navigation uses the platform action bar here rather than a toolbar layout.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Default result, replaced by RESULT_OK on the first preference change.
		setResult(RESULT_CANCELED);
		addPreferencesFromResource(R.xml.radar_settings);
		// readAgain false writes the XML defaults only if they were never applied before.
		PreferenceManager.setDefaultValues(this, R.xml.radar_settings, false);
		
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++){
			initPreferenceSummary(getPreferenceScreen().getPreference(i));
		}
	}
	
	/**
	 * Recurses into categories so nested list preferences also get summaries.
	 */
	private void initPreferenceSummary(Preference preference) {
		if (preference instanceof PreferenceCategory){
			PreferenceCategory preferenceCategory = (PreferenceCategory) preference;
			for (int i = 0; i < preferenceCategory.getPreferenceCount(); i++){
				initPreferenceSummary(preferenceCategory.getPreference(i));
			}
		} else {
			updateListSummary(preference);
		}
	}
	
	private void updateListSummary(Preference preference){
		// Preferences that are not lists, and null, fall through the instanceof check unchanged.
		if (preference instanceof ListPreference){
			ListPreference listPreference = (ListPreference) preference;
			preference.setSummary(listPreference.getEntry());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		updateListSummary(findPreference(key));
		// Any key change counts as a change for the caller.
		setResult(RESULT_OK);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case (android.R.id.home):
				// Home/up closes the screen; the result already set is what the caller receives.
				finish();
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}
		
}
