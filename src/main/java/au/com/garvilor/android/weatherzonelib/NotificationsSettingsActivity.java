/*
 * Settings screen for weather notifications, backed by the default shared preferences. onCreate
 * loads the preference resource, fills in defaults, walks the tree to set summaries, installs
 * custom click listeners on the two location entries and sets which entries are enabled. While the
 * activity is resumed it listens for preference changes. Depending on the key, it sends actions to
 * NotificationService to create, remove or schedule current-weather notifications, or starts
 * background tasks that update warnings push registration. Location picks come back through
 * onActivityResult under request codes 1 (current weather) and 2 (warnings), the same codes
 * startLocationSearch issues.
 */
package au.com.garvilor.android.weatherzonelib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.TextUtils;

import au.com.garvilor.android.weatherzonelib.prefs.AppSettings;
import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonelib.services.NotificationService;
import au.com.garvilor.android.weatherzonelib.services.GcmRegistrar;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.b.a;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Notifications settings
 */

public class NotificationsSettingsActivity extends SherlockPreferenceActivity implements
	SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Read from GcmRegistrar in onCreate only when Play services are available, so it stays null
     * otherwise; registerDevice treats null and empty alike and does nothing.
     */
    String registrationId;

    /**
     * Assigned in onCreate only when Play services are available; otherwise it stays null.
     */
    a gcm;

    AtomicInteger requestCounter = new AtomicInteger();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable the home button and up navigation;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addPreferencesFromResource(PreferenceResources.notificationsPreferences);
        // With readAgain false, defaults are written only if they have never been applied before,
        // so values the user has already chosen are kept.
        PreferenceManager.setDefaultValues(this, PreferenceResources.notificationsPreferences, false);

        // Walks only the top-level entries; refreshPreference descends into categories so every
        // summary matches its stored value before the screen is first shown.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            refreshPreference(getPreferenceScreen().getPreference(i));
        }

        // Analytics tracking
        com.google.analytics.tracking.android.n.b().c("/Notifications");

        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            // Replace the default onPreferenceClick listener of the preference with a custom one
            Preference currentWeatherLocation = screen.findPreference("CurrentWeatherLocation");
            if (currentWeatherLocation != null) {
                currentWeatherLocation
                        .setOnPreferenceClickListener(new CurrentWeatherLocationClickListener(this));
            }
            Preference warningsLocation = screen.findPreference("WarningsLocation");
            if (warningsLocation != null) {
                warningsLocation
                        .setOnPreferenceClickListener(new WarningsLocationClickListener(this));
            }
        }

        // enable/disable warnings preferences according to current location setting
        updateWarningsPreferences();

        // enable/disable current wx preferences according to current location setting
        updateCurrentWeatherEnabled();

        // check google play services
        if (GcmRegistrar.isPlayServicesAvailable(this)) {
            gcm = a.a(this);
            registrationId = GcmRegistrar.getRegistrationId(getApplicationContext());

            // no registration id yet: update the push warnings registration
            if (registrationId.isEmpty()) {
                updateWarningsPush();
            }

        } else {
            //disable push notifications
            disableWarningsPreferences();
        }

    }

    /**
     * Pure delegation to GcmRegistrar.contains, exposed with package visibility.
     */
    static boolean contains(String value, String[] values) {
        return GcmRegistrar.contains(value, values);
    }
    
    /**
     * Disable warnings push preference elements
     */
    private void disableWarningsPreferences() {
	// Disables both the push switch and the location picker. onResume calls this again, so the
	// state is re-checked each time the screen returns to the foreground.
	findPreference("WarningsPush").setEnabled(false);
	findPreference("WarningsLocation").setEnabled(false);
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
     * Recurses only into PreferenceCategory; any other entry, including a nested PreferenceScreen,
     * is handled as a single leaf by updatePreference.
     */
    private void refreshPreference(Preference pref) {
        if (pref instanceof PreferenceCategory) {
            PreferenceCategory cat = (PreferenceCategory) pref;
            for (int i = 0; i < cat.getPreferenceCount(); i++) {
                refreshPreference(cat.getPreference(i));
            }
        } else {
            updatePreference(pref);
        }
    }

    /**
     * Dispatches on key. The two location keys get looked-up summaries, and the my-location switch
     * is synced with its stored value. Any other ListPreference shows its selected entry label,
     * and everything else is left unchanged. A null preference is ignored.
     */
    private void updatePreference(Preference pref) {
        if (pref != null) {
            if ("CurrentWeatherLocation".equals(pref.getKey())) {
                updateCurrentWeatherLocationSummary();
            } else if ("CurrentWeatherMyLocation".equals(pref.getKey())) {
                // The returned instance is not used; the settings reads are static calls.
                AppSettings.getInstance();
                boolean isMyLocation = AppSettings.isCurrentWeatherMyLocation(getApplicationContext());
                // The cast requires this key to be a SwitchPreference in the resource. When my
                // location is on, the manual location picker is disabled.
                SwitchPreference wxMyLoc = (SwitchPreference) findPreference("CurrentWeatherMyLocation");
                wxMyLoc.setChecked(isMyLocation);
                if (isMyLocation) {
                    findPreference("CurrentWeatherLocation").setEnabled(false);
                }else{
                   findPreference("CurrentWeatherLocation").setEnabled(true); 
                }
            } else if ("WarningsLocation".equals(pref.getKey())) {
                updateWarningsLocationSummary();
            } else if (pref instanceof ListPreference) {
                pref.setSummary(((ListPreference) pref).getEntry());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here and registered in onResume, so change callbacks arrive only while the
        // screen is in the foreground.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Play services can change while the activity is paused, so push options are disabled
        // again here if they are unavailable.
        if(!GcmRegistrar.isPlayServicesAvailable(this)){
            disableWarningsPreferences(); 
        }
            
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        AppLog.log(3, "SkycastNotificationsSettingsActivity", "preference changed: " + key);
        if ("CurrentWeather".equals(key)) {
            // update persistent notification
            AppLog.log(3, "SkycastNotificationsSettingsActivity",
                    "processCurrentWeatherNoticication()");
            AppSettings.getInstance();
            // The listener fires after the value is stored, so this is the newly chosen type. For
            // example, choosing "morning" sends the schedule.timed action, and any value other
            // than persistent or the three timed types (null included) removes the persistent
            // notification.
            String existingType = AppSettings.getCurrentWeatherNotificationType(getApplicationContext());
            refreshPreference(findPreference("CurrentWeather"));

            if ("persistent".equals(existingType)) {
                // notifications have been switched from non-persistent to persistent
                createPersistentNotification();
            } else if ("morning".equals(existingType)
                    || "evening".equals(existingType)
                    || "morningevening".equals(existingType)) {
                // notifications have been switched from non-timed to timed
                Intent serviceIntent = new Intent(this, NotificationService.class);
                // Actions are namespaced by package name, so package p yields
                // "p.notifications.schedule.timed".
                serviceIntent.setAction(getPackageName() + ".notifications.schedule.timed");
                startService(serviceIntent);
            } else {
                // notifications switched off
                removePersistentNotification();
            }
        } else if ("CurrentWeatherLocation".equals(key)) {
            // Update current location for notifications
            updateCurrentWeatherLocation();

            // enable/disable current wx preferences according to current location setting
            updateCurrentWeatherEnabled();
        } else if ("CurrentWeatherMyLocation".equals(key)) {
            // Same handling as a location change: toggling my location alters both the picker's
            // enabled state and whether notifications can be enabled.
            updateCurrentWeatherLocation();

            // enable/disable current wx preferences according to current location setting
            updateCurrentWeatherEnabled();
        } else if ("WarningsLocation".equals(key)) {
            // enable/disable warnings preferences according to current location setting
            updateWarningsPreferences();
        } else if ("WarningsPush".equals(key)) {
            // Toggling the push switch either registers the warnings location or re-registers the
            // device, as decided in updateWarningsPush.
            updateWarningsPush();
        } else {
            // Fallback for any other key. findPreference returns null for keys not on this screen,
            // and updatePreference ignores that.
            updatePreference(findPreference(key));
        }
    }

    /**
     * Enable the current location preference unless my location is used, and refresh its summary
     */
    private void updateCurrentWeatherLocation() {
        AppSettings.getInstance();
        // The manual picker is usable only when my location is off; the summary is reloaded in
        // both cases.
        if (AppSettings.isCurrentWeatherMyLocation(getApplicationContext())) {
            findPreference("CurrentWeatherLocation").setEnabled(false);
        } else {
            findPreference("CurrentWeatherLocation").setEnabled(true);
        }

        updateCurrentWeatherLocationSummary();
    }

    /**
     * Enable/disable the warnings push preference, depending on location selection.
     */
    private void updateWarningsPreferences() {
        // the warnings preferences should be disabled if location == none, otherwise enabled
        AppSettings.getInstance();
        // An empty second token of the stored warnings location means no location is chosen, so
        // the push switch is disabled until one is picked.
        if (TextUtils.isEmpty(AppSettings.getWarningsLocation(getApplicationContext())[1])) {
            findPreference("WarningsPush").setEnabled(false);
        } else {
           findPreference("WarningsPush").setEnabled(true); 
        }

        updateWarningsLocationSummary();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean backPressed;
        switch (item.getItemId()) {
            // The action bar home button closes this screen and returns true to consume the event.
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

    /**
     * Open the location search for the current weather (1) or warnings (2) location.
     */
    void startLocationSearch(int searchType) {
        // Any searchType other than 2 uses request code 1. Only types 1 and 2 add a flag extra, so
        // type 3 starts the search with no flag under code 1.
        int requestCode = 1;
        Intent intent = new Intent(this, LocationsActivityNew.class);
        Bundle extras = new Bundle();
        if (searchType == 1) {
            extras.putBoolean("au.com.garvilor.android.weatherzonelib.search_for_notifications", true);
        } else if (searchType == 2) {
            extras.putBoolean("au.com.garvilor.android.weatherzonelib.search_for_warnings", true);
            requestCode = 2;
        }
        intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed searches change nothing, but super is still called for every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A new current-weather location rebuilds the persistent notification if that type
                // is selected, otherwise removes it, then recomputes whether the notification
                // settings are enabled.
                updateCurrentWeatherLocation();

                AppSettings.getInstance();
                if ("persistent".equals(AppSettings
                        .getCurrentWeatherNotificationType(getApplicationContext()))) {
                    // location was changed for persistent notification; update notification
                    createPersistentNotification();
                } else {
                    removePersistentNotification();
                }

                updateCurrentWeatherEnabled();
            } else if (requestCode == 2) {
                updateWarningsPreferences();

                // if warnings are enabled, then update the push notifications
                AppSettings.getInstance();
                // Registration is refreshed for the new warnings location only when push is
                // already on.
                if (AppSettings.isWarningsPushEnabled(getApplicationContext())) {
                    updateWarningsPush();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateCurrentWeatherLocationSummary() {
        AppSettings.getInstance();
        String[] currentLocArr = AppSettings.getCurrentWeatherLocation(getApplicationContext());
        if (currentLocArr != null) {
            // When both tokens are "mylocation", the summary is cleared instead of looked up.
            if ("mylocation".equals(currentLocArr[0])
                    && "mylocation".equals(currentLocArr[1])) {
                findPreference("CurrentWeatherLocation").setSummary("");
            } else {
                loadLocationSummary(currentLocArr, 1);
            }
        }
    }

    /**
     * Formats the summary as "name, state", or "name, country" for international locations; for
     * example, name Hobart with state TAS gives "Hobart, TAS".
     */
    void setCurrentWeatherLocationSummary(GarvilorLocation location) {
        StringBuilder summary = new StringBuilder();
        summary.append(location.getName()).append(", ");
        if (location.isInternational()) {
            summary.append(location.getCountryName());
        } else {
            summary.append(location.getState());
        }
        findPreference("CurrentWeatherLocation").setSummary(summary);
    }

    private void updateWarningsLocationSummary() {
        AppSettings.getInstance();
        // A null stored location leaves the existing summary unchanged.
        String[] lastarr = AppSettings.getWarningsLocation(getApplicationContext());
        if (lastarr != null) {
            loadLocationSummary(lastarr, 2);
        }
    }

    void setWarningsLocationSummary(GarvilorLocation location) {
        StringBuilder summary = new StringBuilder();
        summary.append(location.getName()).append(", ");
        if (location.isInternational()) {
            summary.append(location.getCountryName());
        } else {
            summary.append(location.getState());
        }
        findPreference("WarningsLocation").setSummary(summary);
    }

    /**
     * Start an async task to get the full formatted location for display as the subtitle of a
     * saved-location preference.
     */
    private void loadLocationSummary(String[] locationTokens, int locationType) {
        // locationType uses the same numbering as the request codes: 1 for current weather, 2 for
        // warnings. The stored token array is passed on as it is.
        LocationSummaryTask loadLocationSummaryTask = new LocationSummaryTask(this, this,
                locationType);
        loadLocationSummaryTask.execute(locationTokens);
    }

    /**
     * Enable/disable the current weather notification preference, depending on the location
     * setting. This applies to both the enable/disable notification switch and the scheduled vs
     * persistent list preference.
     */
    private void updateCurrentWeatherEnabled() {
        // the notification settings should be disabled if location == none, otherwise enabled.
        // either my location or another location selected is OK.
        AppSettings.getInstance();
        // Notifications can be enabled when my location is on, or when a stored location has a
        // non-empty second token; otherwise the entry is disabled.
        if (AppSettings.isCurrentWeatherMyLocation(getApplicationContext())) {
            findPreference("CurrentWeather").setEnabled(true);
        } else {
            AppSettings.getInstance();
            String[] currentLocArr = AppSettings.getCurrentWeatherLocation(getApplicationContext());
            if (currentLocArr != null && !TextUtils.isEmpty(currentLocArr[1])) {
                findPreference("CurrentWeather").setEnabled(true);
            }else{
                  findPreference("CurrentWeather").setEnabled(false);
            }
        }
    }
    
    
    /**
     * With push on and both warnings location tokens non-empty, the location is registered by
     * WarningsPushRegistrationTask. In every other case (push off, or a token empty),
     * registerDevice runs with the stored registration id instead.
     */
    private void updateWarningsPush() {
	AppSettings.getInstance();
	String[] wloc = AppSettings.getWarningsLocation(getApplicationContext());
	AppSettings.getInstance();
	if (AppSettings.isWarningsPushEnabled(getApplicationContext())) {
	    if (!TextUtils.isEmpty(wloc[0]) && !TextUtils.isEmpty(wloc[1])) {
		// push warnings are enabled and ready to register
		
		Context ctx = getApplicationContext();
		new WarningsPushRegistrationTask(this, ctx).execute(wloc, null, null);
	    } else {
		registerDevice();
	    }
	} else {
	    registerDevice();
	}
    }
    
    private void registerDevice() {
	// No task starts without a registration id, which is the case when Play services were
	// unavailable in onCreate.
	if (!TextUtils.isEmpty(registrationId)) {
	    Context ctx = getApplicationContext();
	    new GcmRegistrationTask(this, ctx, registrationId).execute(null, null, null);
	}
    }

    private void createPersistentNotification() {
        sendServiceAction(getPackageName() + ".notifications.create.persistent");
    }

    private void removePersistentNotification() {
        sendServiceAction(getPackageName() + ".notifications.remove.persistent");
    }

    /**
     * Shared by the create and remove helpers, which differ only in the action string sent to
     * NotificationService.
     */
    private void sendServiceAction(String action) {
        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction(action);
        startService(intent);

    }

}
