/*
 * Settings screen for weather notifications. It inflates its preferences inside a toolbar layout,
 * keeps summaries and enabled states in step with stored values, and turns user changes into
 * notification service intents or push registration tasks. onCreate sets up summaries and states
 * once, and while the screen is resumed onSharedPreferenceChanged reacts to each edited key.
 * Choosing a location opens LocationsSearchActivity with request code 1 (current weather) or 2
 * (warnings), and onActivityResult refreshes the matching preferences. Location summaries are
 * loaded through LoadLocationTask with type 1 or 2, and push changes run through RegisterPushTask
 * or UnregisterPushTask using the cached GCM token.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.GcmServerUtilities;
import au.com.garvilor.android.weatherzonefreeapp.services.NotificationService;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationsSettingsActivity
		extends
			PreferenceActivity
		implements
			OnSharedPreferenceChangeListener {
	AtomicInteger						  pendingRequestCode	   = new AtomicInteger();

	/**
	 * GCM client, assigned in onCreate only when the Play Services check passes.
	 */
	GoogleCloudMessaging                  gcmNetworkManager;
	/**
	 * Registration id read in onCreate. registerDefaultPush does nothing while this is empty.
	 */
	String                                gcmToken;
	private Toolbar                       toolbar;

	/**
	 * Wraps whatever layout is requested inside the settings_activity layout, which supplies the
	 * toolbar. PreferenceActivity's own onCreate calls setContentView, so toolbar is already
	 * assigned when this class's onCreate reaches toolbar.setTitle.
	 */
	@Override
	public void setContentView(int resLayoutID) {
		// Inflated against a throwaway LinearLayout with attachToRoot false, so the root's layout
		// params resolve without attaching it to anything.
		ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.settings_activity,
				new LinearLayout(this), false);
		toolbar = (Toolbar) rootView.findViewById(R.id.action_bar);
		toolbar.setNavigationOnClickListener(new FinishNotificationsClickListener(this));
		ViewGroup contentWrapper = (ViewGroup) rootView.findViewById(R.id.content_wrapper);
		// The requested layout is attached directly inside content_wrapper.
		LayoutInflater.from(this).inflate(resLayoutID, contentWrapper, true);

		// Calling the window directly avoids re-entering this override.
		getWindow().setContentView(rootView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.notifications_settings);
		// toolbar is non-null here only because super.onCreate has already run setContentView.
		toolbar.setTitle(getTitle());

		// With readAgain false, the XML defaults are written only if they have never been applied,
		// so existing user choices are kept.
		PreferenceManager.setDefaultValues(this, R.xml.notifications_settings, false);

		// Visits each top-level preference; initPreferenceSummary recurses into categories.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			initPreferenceSummary(getPreferenceScreen().getPreference(i));
		}

		com.google.android.gms.analytics.Tracker t = ((GarvilorApplication) getApplication()).getAnalyticsTracker();
		t.setScreenName("Notifications");
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		setPreferenceClickListeners();
		updateWarningsPushState();
		updateCurrentWeatherEnabled();

		//gcm
		if (GcmServerUtilities.checkPlayServices(this)) {
			gcmNetworkManager = GoogleCloudMessaging.getInstance(this);

			gcmToken = GcmServerUtilities.getRegistrationId(getApplicationContext());
			// With no stored registration, updateWarningsPush chooses between warnings
			// registration and the default path.
			if (gcmToken.isEmpty()) {
				updateWarningsPush();
			}
		} else {
			// Without Play Services, both warnings preferences are disabled instead.
			disableWarningPreferences();
		}
	}

	/**
	 * The location details array is the task's single execute parameter; the context goes to the
	 * task constructor.
	 */
	private void registerWarningsPush(Context context, final String[] locationDetails) {
		new RegisterPushTask(this, context).execute(locationDetails, null, null);
	}

	private void registerCurrentWeatherPush(Context context,
			String locationName) {
		// Starts an UnregisterPushTask carrying the given string; registerDefaultPush passes the
		// GCM token here.
		new UnregisterPushTask(this, context, locationName).execute(null, null, null);

	}

    /**
     * Package-private pass-through that returns whatever GcmServerUtilities.register reports for
     * this token and location.
     */
    final boolean checkPushRegistration(Context context, String token, String[] locationDetails) {
        return GcmServerUtilities.register(context, token, locationDetails);
    }

    /**
     * Both keys must exist in the XML; findPreference returns null for an unknown key.
     */
    private void disableWarningPreferences() {
		findPreference("WarningsPush").setEnabled(false);
		Preference locationPreference = findPreference("WarningsLocation");
		locationPreference.setEnabled(false);
	}

	/**
	 * Recursing through categories gives nested preferences the same summary treatment as
	 * top-level ones.
	 */
	private void initPreferenceSummary(Preference preference) {
		if (preference instanceof PreferenceCategory) {
			PreferenceCategory preferenceCategory = (PreferenceCategory) preference;
			for (int i = 0; i < preferenceCategory.getPreferenceCount(); i++) {
				initPreferenceSummary(preferenceCategory.getPreference(i));
			}
		} else {
			updatePreference(preference);
		}
	}

	/**
	 * The location keys get summaries built from stored locations, the my-location key syncs its
	 * switch, and any other ListPreference shows its selected entry text. A null preference, such
	 * as a key that is not on this screen, is ignored.
	 */
	private void updatePreference(Preference preference) {
		if (preference != null) {
			String key = preference.getKey();
			if ("CurrentWeatherLocation".equals(key)) {
				updateCurrentWeatherSummary();
			}else if("CurrentWeatherMyLocation".equals(key)){
				updateMyLocationSwitch();
			} else if ("WarningsLocation".equals(key)) {
				loadWarningsLocation();
			} else if (preference instanceof ListPreference) {
				ListPreference listPreference = (ListPreference) preference;
				preference.setSummary(listPreference.getEntry());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops change callbacks while paused; this pairs with the registration in onResume.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// Play Services availability is checked again on every resume, not only in onCreate.
		if (!GcmServerUtilities.checkPlayServices(this)) {
			disableWarningPreferences();
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		AppLog.logDebug(Log.DEBUG,"GarvilorNotificationsSettingsActivity", "preference changed: " + key);
		// A change of notification mode is turned into a create, schedule or remove request to the
		// service.
		if ("CurrentWeather".equals(key)) {
			processCurrentWeatherNotification();
		} else if ("CurrentWeatherLocation".equals(key)) {
			// The location key and the my-location switch take the same path: refresh the picker's
			// enabled state and summary, then whether the CurrentWeather mode can be chosen.
			updateCurrentWeatherLocationState();
			updateCurrentWeatherEnabled();
		}else if("CurrentWeatherMyLocation".equals(key)){
			updateCurrentWeatherLocationState();
			updateCurrentWeatherEnabled();
		} else if ("WarningsLocation".equals(key)) {
			// Changing the warnings location re-evaluates whether the push switch is usable and
			// reloads its summary.
			updateWarningsPushState();
		} else if ("WarningsPush".equals(key)) {
			// Toggling warnings push either registers for the stored warnings location or falls
			// back to the default registration.
			updateWarningsPush();
		} else {
			// Keys without special handling only refresh their summary.
			updatePreference(findPreference(key));
		}

	}

	private void updateCurrentWeatherLocationState() {

		// When my-location is on, the fixed location picker is disabled.
		if (AppPreferences.getInstance().isCurrentWeatherMyLocation(getApplicationContext())) {
			findPreference("CurrentWeatherLocation").setEnabled(false);
		} else {
			findPreference("CurrentWeatherLocation").setEnabled(true);

		}
		updateCurrentWeatherSummary();
	}

	private void updateWarningsPushState() {
		String[] locationDetails = AppPreferences.getInstance().getWarningsLocation(getApplicationContext());
		// The push switch is usable only when element 1 of the stored warnings location is
		// non-empty.
		if (!TextUtils.isEmpty(locationDetails[1])) {
			findPreference("WarningsPush").setEnabled(true);
		} else {
			findPreference("WarningsPush").setEnabled(false);
		}
		loadWarningsLocation();
	}

	private void updateMyLocationSwitch() {
		boolean isMyLocation = AppPreferences.getInstance().isCurrentWeatherMyLocation(getApplicationContext());
		SwitchPreference switchPreference = (SwitchPreference) findPreference("CurrentWeatherMyLocation");
		// SwitchPreference.setChecked also persists the value it is given.
		switchPreference.setChecked(isMyLocation);
		if (isMyLocation) {
			findPreference("CurrentWeatherLocation").setEnabled(false);
		} else {
			findPreference("CurrentWeatherLocation").setEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home/up finishes the activity and reports the item as handled; other items go to
				// the superclass.
				finish();
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	private void setPreferenceClickListeners() {
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		if (preferenceScreen != null) {
			Preference currentWeatherPref = preferenceScreen.findPreference("CurrentWeatherLocation");
			if (currentWeatherPref != null) {
				currentWeatherPref.setOnPreferenceClickListener(new PushOffPreferenceListener(this));
			}
			Preference warningsPushPref = preferenceScreen.findPreference("WarningsLocation");
			if (warningsPushPref != null) {
				warningsPushPref.setOnPreferenceClickListener(new PushOnPreferenceListener(this));
			}
		}
	}

	void openLocationSearch(int requestSource) {
		int requestCode;
		Intent intent = new Intent(this, LocationsSearchActivity.class);
		Bundle b = new Bundle();
		// requestSource 1 gives request code 1 with KEY_LAUNCHED_FROM 2, and requestSource 2 gives
		// code 2 with KEY_LAUNCHED_FROM 3. Any other value gives code 1 with no KEY_LAUNCHED_FROM
		// extra, so its result is handled as a current weather pick.
		if (requestSource == 1) { // clicked on current weather location
			requestCode = 1;
			b.putInt("KEY_LAUNCHED_FROM", 2);

		} else if (requestSource == 2) { // clicked on warnings location
			requestCode = 2;
			b.putInt("KEY_LAUNCHED_FROM", 3);
		} else {
			requestCode = 1;
		}
		intent.putExtras(b);
		startActivityForResult(intent, requestCode); // launch search activity
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on; a cancelled search leaves every preference unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				// update summary to new location
				updateCurrentWeatherLocationState();
				// Persistent mode is rebuilt for the newly chosen location; every other mode
				// removes the persistent notification.
				if ("persistent".equals(AppPreferences.getInstance().getCurrentWeather(getApplicationContext()))) {
					createPersistentNotification();
				}
				else{
					removePersistentNotification();
				}
				updateCurrentWeatherEnabled();
			} else if (requestCode == 2) {
				updateWarningsPushState();
				// Re-registration runs only when warnings push is switched on.
				if(AppPreferences.getInstance().isWarningsPush(getApplicationContext())){
					updateWarningsPush();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateCurrentWeatherSummary() {
		String[] notificationsLocation = AppPreferences.getInstance().getCurrentNotificationsLocation(getApplicationContext());
		if (notificationsLocation != null) {
			// A location stored as "mylocation" in both elements gets an empty summary; otherwise
			// the name is loaded asynchronously as type 1. A null array leaves the summary
			// untouched.
			if ("mylocation".equals(notificationsLocation[0]) && "mylocation".equals(notificationsLocation[1])) {
				findPreference("CurrentWeatherLocation").setSummary("");
			} else {
				loadLocationDetails(notificationsLocation, 1);

			}
		}
	}

	void setCurrentWeatherLocationSummary(GarvilorLocation location) {
		// Builds "name, state", or "name, country" when the location has no state.
		StringBuilder sb = new StringBuilder();
		sb.append(location.getName());
		sb.append(", ");
		if (location.hasState()) {
			sb.append(location.getState());
		} else {
			sb.append(location.getCountry());
		}
		findPreference("CurrentWeatherLocation").setSummary(sb);
	}

	private void loadWarningsLocation() {
		String[] warningsLocation = AppPreferences.getInstance().getWarningsLocation(getApplicationContext());
		if (warningsLocation != null) {
			// Type 2 marks the result as a warnings location.
			loadLocationDetails(warningsLocation, 2);
		}
	}

	void setWarningsLocationSummary(GarvilorLocation location) {
		StringBuilder sb = new StringBuilder();
		sb.append(location.getName());
		sb.append(", ");
		if (location.hasState()) {
			sb.append(location.getState());
		} else {
			sb.append(location.getCountry());
		}
		findPreference("WarningsLocation").setSummary(sb);

	}

	/**
	 * location_type 1 targets the current weather summary and 2 the warnings summary, matching
	 * openLocationSearch's request codes.
	 */
	private void loadLocationDetails(String[] location, int location_type) {
		LoadLocationTask task = new LoadLocationTask(this, this, location_type);
		task.execute(location);
	}
	
	private void updateCurrentWeatherEnabled() {
		// CurrentWeather is selectable with my-location on, or when the stored location has a
		// non-empty element 1. A null array or an empty element 1 disables it.
		if (AppPreferences.getInstance().isCurrentWeatherMyLocation(getApplicationContext())) {
			findPreference("CurrentWeather").setEnabled(true);
		} else {
		
			String[] notificationsLocation = AppPreferences.getInstance().getCurrentNotificationsLocation(getApplicationContext());
			if (notificationsLocation != null && !TextUtils.isEmpty(notificationsLocation[1])) {
				findPreference("CurrentWeather").setEnabled(true);
			} else {
				findPreference("CurrentWeather").setEnabled(false);
			}
		}
	}

	private void processCurrentWeatherNotification() {
		AppLog.logDebug(Log.DEBUG,"GarvilorNotificationsSettingsActivity", "processCurrentWeatherNoticication()");
		String notificationMode = AppPreferences.getInstance().getCurrentWeather(getApplicationContext());
		// Refreshes the mode list's summary before acting on the new value.
		initPreferenceSummary(findPreference("CurrentWeather"));
		// "persistent" creates the notification; "morning", "evening" and "morningevening"
		// schedule timed ones; any other value removes the persistent notification.
		if ("persistent".equals(notificationMode)) {
			createPersistentNotification();
		}
		else if("morning".equals(notificationMode)|| "evening".equals(notificationMode)||"morningevening".equals(notificationMode)){
			scheduleTimedNotification();
		}
		else {
			removePersistentNotification();
		}
	}

	private void updateWarningsPush() {
		String[] locationDetails;
		locationDetails = AppPreferences.getInstance().getWarningsLocation(getApplicationContext());
		if (AppPreferences.getInstance().isWarningsPush(getApplicationContext())) {
			// Registration for a specific location needs both elements non-empty. Otherwise, and
			// whenever push is off, it falls back to registerDefaultPush.
			if (TextUtils.isEmpty(locationDetails[0]) || TextUtils.isEmpty(locationDetails[1])) {
				registerDefaultPush();
			} else {
				registerWarningsPush(getApplicationContext(), locationDetails);
			}
		} else {
			registerDefaultPush();
		}
	}

	private void registerDefaultPush() {
		// Skipped while no GCM token is known.
		if(!TextUtils.isEmpty(gcmToken))registerCurrentWeatherPush(getApplicationContext(), gcmToken);
	}

	private void createPersistentNotification() {
		// Each action string is prefixed with the package name and is delivered to
		// NotificationService as the intent action.
		startNotificationService(getPackageName() + ".notifications.create.persistent");
	}

	private void removePersistentNotification() {
		startNotificationService(getPackageName() + ".notifications.remove.persistent");
	}

	private void startNotificationService(String action) {
		Intent intent = new Intent(this, NotificationService.class);
		intent.setAction(action);
		startService(intent);
	}

	private void scheduleTimedNotification(){
		Intent intent = new Intent(this, NotificationService.class);
		// Same intent pattern as startNotificationService, carrying the timed scheduling action.
		intent.setAction(getPackageName() + ".notifications.schedule.timed");
		startService(intent);
	}
}
