/*
 * Units settings screen. The overridden setContentView wraps the preference list in a toolbar
 * layout, and onCreate loads units_settings, fills the summaries and records an analytics screen
 * view. A change listener registered between onResume and onPause refreshes the changed
 * preference's summary. A temperature unit change also sends the notification service an
 * update-persistent action.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzonefreeapp.services.NotificationService;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

public class UnitsSettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	/**
	 * Assigned in setContentView, which PreferenceActivity's onCreate calls before this class's
	 * onCreate uses it.
	 */
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.units_settings);
		// Non-null only because super.onCreate has already run the overridden setContentView.
		toolbar.setTitle(getTitle());
		
		// readAgain false keeps existing user values and writes only defaults that were never
		// applied.
		PreferenceManager.setDefaultValues(this, R.xml.units_settings, false);
		
		// Top-level pass; categories are recursed into by initPreferenceSummary.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++){
			initPreferenceSummary(getPreferenceScreen().getPreference(i));
		}
		
		// Records a "Units" screen view through the application's shared tracker.
		com.google.android.gms.analytics.Tracker t = ((GarvilorApplication) getApplication()).getAnalyticsTracker();
		t.setScreenName("Units");
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}
	
	private void initPreferenceSummary(Preference preference) {
		if (preference instanceof PreferenceCategory){
			PreferenceCategory preferenceCategory = (PreferenceCategory) preference;
			for (int i = 0; i < preferenceCategory.getPreferenceCount(); i++){
				initPreferenceSummary(preferenceCategory.getPreference(i));
			}
		} else {
			updatePreference(preference);
		}
	}
	
	/**
	 * A ListPreference shows its chosen entry as summary. The CompositeRadar key must be a
	 * SwitchPreference, or the cast throws ClassCastException, and it gets fixed on and off
	 * summaries. A null preference is ignored.
	 */
	private void updatePreference(Preference preference){
		if ( preference != null) {
			
			if (preference instanceof ListPreference){
				ListPreference listPreference = (ListPreference) preference;
				preference.setSummary(listPreference.getEntry());
			}
			
			String key = preference.getKey();
			if ("CompositeRadar".equals(key)){
				SwitchPreference switchPref = (SwitchPreference) preference;
				switchPref.setSummaryOff("Classic single-site radars");
				switchPref.setSummaryOn("Composite radar on Google Maps (Beta)");
			}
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
		AppLog.logDebug(Log.DEBUG,"GarvilorUnitsSettingsActivity", "preference changed: " + key);
		// The summary refresh runs for every key before the temperature-specific step.
		updatePreference(findPreference(key));
		if("UnitsTemperature".equals(key)){
			// Only the temperature unit triggers a notification update; other unit keys just
			// refresh their summary.
			updateNotificationsForUnits();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}
	
	private void updateNotificationsForUnits(){
		// The package-name prefix matches the action format used for the other NotificationService
		// intents.
		String action = getPackageName()+".notifications.update.persistent";
		Intent intent = new Intent(this, NotificationService.class);
		intent.setAction(action);
		startService(intent);
	}

	/**
	 * Same wrapping as the notifications screen: the requested layout goes inside
	 * settings_activity's content_wrapper, under the toolbar.
	 */
	@Override
	public void setContentView(int resLayoutID) {
		// Inflated against a throwaway LinearLayout with attachToRoot false, so layout params
		// resolve without attaching the root.
		ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.settings_activity, new LinearLayout(this), false);
		toolbar = (Toolbar) rootView.findViewById(R.id.action_bar);
		toolbar.setNavigationOnClickListener(new FinishUnitsClickListener(this));
		ViewGroup contentWrapper = (ViewGroup) rootView.findViewById(R.id.content_wrapper);
		LayoutInflater.from(this).inflate(resLayoutID, contentWrapper, true);

		// Setting the window content directly avoids calling this override again.
		getWindow().setContentView(rootView);
	}
}
