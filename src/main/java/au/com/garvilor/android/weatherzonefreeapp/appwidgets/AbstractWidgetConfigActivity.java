/*
 * Drives a preference screen that configures one home-screen widget, identified by the app-widget
 * id in the launching intent. onCreate wraps the layout in a toolbar frame and has the subclass
 * load its preference hierarchy through initWidgetSettings. It then attaches a change listener to
 * each setting and walks every preference to load stored values from AppPreferences into the
 * controls and their summaries. The listener classes write each user change back into the fields
 * here and toggle which related preferences are enabled: the centre panel gates the clock-default
 * switch, which in turn gates the clock app picker. Location and clock app choices come back from
 * sub-activities through onActivityResult.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzonefreeapp.LocationsSearchActivity;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.IntListPreference;
import au.com.garvilor.android.weatherzoneplus.R;

public abstract class AbstractWidgetConfigActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Log tag, also read by the listener classes when they log.
     */
    public String tag = "GarvilorWidgetConfigurationActivity";


    /**
     * Id of the widget being configured, used as the per-widget key for stored settings and read
     * by the save listener for the update broadcast and the result intent.
     */
    public int widgetId;
    /**
     * Null until the location search returns a location.
     */
    protected GarvilorLocation selectedLocation;
    /**
     * Loaded from an app-wide setting that takes no widget id, and replaced when the frequency
     * list changes.
     */
    protected int updateFrequency;
    protected String listType;
    /**
     * Package and class of the chosen clock app, taken from the array the clock app select
     * activity returns.
     */
    protected String clockAppPackage;
    protected String clockAppClass;
    protected String centrePanel;
    protected boolean clockAppDefault;
    protected String backgroundColor;

    /**
     * Assigned in setContentView, so it is null until onCreate has called setContentView.
     */
    private Toolbar toolbar;

    /**
     * Both listeners are built during field initialization, holding this activity before onCreate
     * runs.
     */
    View.OnClickListener saveClickListener = new PreferenceSaveClickListener(this);
    View.OnClickListener cancelClickListener = new PreferenceCancelClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the override below, which also assigns toolbar.
        setContentView(R.layout.widget_config_layout);

        findViewById(R.id.widget_config_save_button).setOnClickListener(saveClickListener);
        findViewById(R.id.widget_config_cancel_button).setOnClickListener(cancelClickListener);

        // With no extras, widgetId keeps its field default of 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // finish() only requests closing, so execution continues through the rest of onCreate.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // The subclass loads the preference hierarchy here, and every findPreference call below
        // relies on the keys it defines.
        initWidgetSettings();

        toolbar.setTitle(getTitle());

        findPreference("WidgetUpdateFrequencyInMinutes").setOnPreferenceChangeListener(new UpdateFrequencyChangeListener(this));
        findPreference("ListType").setOnPreferenceChangeListener(new ListTypeChangeListener(this));
        findPreference("BackgroundColor").setOnPreferenceChangeListener(new BackgroundColorChangeListener(this));
        findPreference("CentrePanel").setOnPreferenceChangeListener(new CentrePanelChangeListener(this));
        getPreferenceScreen().findPreference("MyLocation").setOnPreferenceChangeListener(new MyLocationChangeListener(this));
        getPreferenceScreen().findPreference("ClockAppDefault").setOnPreferenceChangeListener(new ClockAppDefaultChangeListener(this));


        // Only top-level children are visited here; applyPreference recurses into categories so
        // nested preferences are reached as well.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            applyPreference(getPreferenceScreen().getPreference(i));
        }

        setupLocationClick();
        setupClockAppClick();
    }

    /**
     * Called once from onCreate, after the content view exists and before any preference lookup.
     */
    public abstract void initWidgetSettings();

    @Override
    public void setContentView(int layoutResID) {
        // The throwaway LinearLayout only supplies layout params; the frame is not attached to it.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.settings_activity,
                new LinearLayout(this),
                false);

        toolbar = (Toolbar) contentView.findViewById(R.id.action_bar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
        // The requested layout is inflated into content_wrapper, so it sits below the toolbar
        // inside the frame.
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);

        getWindow().setContentView(contentView);
    }

    /**
     * Depth-first walk: categories are expanded, and each leaf gets its value and summary
     * refreshed.
     */
    private void applyPreference(Preference pref) {
        if (pref instanceof PreferenceCategory) {
            PreferenceCategory cat = (PreferenceCategory) pref;
            for (int i = 0; i < cat.getPreferenceCount(); ++i)
                applyPreference(cat.getPreference(i));
        } else {
            updatePreferenceSummary(pref);
        }
    }

    /**
     * Dispatches on the key: loads the stored value into the control, sets the summary to the
     * matching display entry and copies the value into the matching field. Keys not listed here
     * are ignored.
     */
    private void updatePreferenceSummary(Preference pref) {
        if (pref == null)
            return;

        if ("Location".equals(pref.getKey())) {
            loadLocation();

        } else if ("MyLocation".equals(pref.getKey())) {
            SwitchPreference myLocationPref = (SwitchPreference) findPreference("MyLocation");
            boolean useCurrentLocation = AppPreferences.getInstance().isWidgetUseCurrentLocation(getApplicationContext(), widgetId);

            myLocationPref.setChecked(useCurrentLocation);
            // Runs after setChecked, so Location ends up enabled only while current-location use
            // is off.
            refreshLocationEnabled();

        } else if ("WidgetUpdateFrequencyInMinutes".equals(pref.getKey())) {
            IntListPreference listPref = (IntListPreference) pref;
            updateFrequency = AppPreferences.getInstance().getWidgetUpdateFrequency(getApplicationContext());
            AppLog.logDebug(Log.DEBUG, tag, "update frequency: " + updateFrequency);

            // For a stored frequency of 30, setValue("30") selects the entry whose value is "30",
            // and getEntry returns its label for the summary.
            listPref.setValue(String.valueOf(updateFrequency));
            pref.setSummary(listPref.getEntry());

        } else if ("ClockAppDefault".equals(pref.getKey())) {
            clockAppDefault = AppPreferences.getInstance().isWidgetClockAppUseDefault(getApplicationContext());

            SwitchPreference clockAppDefaultPref = (SwitchPreference) findPreference("ClockAppDefault");
            clockAppDefaultPref.setChecked(clockAppDefault);
            refreshClockAppDefault();

        } else if ("ListType".equals(pref.getKey())) {
            ListPreference listPref = (ListPreference) pref;

            String currentListType = AppPreferences.getInstance().getWidgetListType(getApplicationContext(), widgetId);

            listPref.setValue(currentListType);
            pref.setSummary(listPref.getEntry());
            listType = listPref.getValue();

        } else if ("BackgroundColor".equals(pref.getKey())) {
            ListPreference listPref = (ListPreference) pref;

            String currentBackgroundColor = AppPreferences.getInstance().getWidgetBackgroundColor(getApplicationContext(), widgetId);

            listPref.setValue(currentBackgroundColor);
            pref.setSummary(listPref.getEntry());
            backgroundColor = listPref.getValue();

        } else if ("CentrePanel".equals(pref.getKey())) {
            ListPreference listPref = (ListPreference) pref;

            String currentCentrePanel = AppPreferences.getInstance().getWidgetCentrePanel(getApplicationContext(), widgetId);

            listPref.setValue(currentCentrePanel);
            pref.setSummary(listPref.getEntry());
            centrePanel = listPref.getValue();

            // Must follow the centrePanel assignment, since refreshClockAppSettings reads that
            // field.
            refreshClockAppSettings();
        }
    }

    /**
     * If no location strings are stored, nothing is looked up and the Location summary stays as it
     * was.
     */
    private void loadLocation() {
        String[] locationStrings = AppPreferences.getInstance().getWidgetLocation(getApplicationContext(), widgetId);

        if (locationStrings != null) {
            startLocationTask(locationStrings);
        }

    }

    /**
     * The summary is the name followed by the state for domestic locations or by the country
     * otherwise, e.g. "name, state".
     */
    void showLocation(GarvilorLocation location) {
        StringBuilder sb = new StringBuilder();
        sb.append(location.getName());
        sb.append(", ");
        if (location.isDomestic()) {
            sb.append(location.getState());
        } else {
            sb.append(location.getCountry());
        }

        findPreference("Location").setSummary(sb);
    }

    private void startLocationTask(String[] locationStrings) {
        LocationLookupTask locationTask = new LocationLookupTask(this, this);
        locationTask.execute(locationStrings);
    }

    /**
     * Does nothing if the screen or the Location preference is absent.
     */
    private void setupLocationClick() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen == null) {
            return;
        }

        Preference locationPref = screen.findPreference("Location");
        if (locationPref != null) {
            locationPref.setOnPreferenceClickListener(new LocationClickListener(this));
        }
    }

    private void setupClockAppClick() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen == null)
            return;

        Preference clockAppPref = screen.findPreference("ClockApp");
        if (clockAppPref != null) {
            clockAppPref.setOnPreferenceClickListener(new ClockAppClickListener(this));
        }
    }

    private void refreshLocationEnabled() {
        SwitchPreference myLocPref = (SwitchPreference) findPreference("MyLocation");
        setLocationEnabled(myLocPref.isChecked());

    }

    /**
     * The Location picker is enabled exactly when the current-location switch is off.
     */
    void setLocationEnabled(boolean useCurrentLocation) {
        if (useCurrentLocation) {
            findPreference("Location").setEnabled(false);

        } else {
            findPreference("Location").setEnabled(true);

        }
    }

    /**
     * Called by the save listener with the current-location switch state, before the update
     * broadcast is sent.
     */
    abstract void applyMyLocation(boolean setting);

    /**
     * ClockApp is enabled only while the default switch is off.
     */
    private void refreshClockAppDefault() {
        SwitchPreference clockAppDefaultPref = (SwitchPreference) findPreference("ClockAppDefault");
        boolean useDefault = clockAppDefaultPref.isChecked();

        setClockAppEnabled(!useDefault);
    }

    void setClockAppEnabled(boolean useCustomClockApp) {

        if (useCustomClockApp) {
            findPreference("ClockApp").setEnabled(true);
        } else {
            findPreference("ClockApp").setEnabled(false);
        }
    }

    /**
     * Only the "clock" centre panel enables the clock-default switch; any other value disables
     * both it and the clock app picker.
     */
    void refreshClockAppSettings() {
        setClockAppDefaultEnabled("clock".equals(centrePanel));
    }

    /**
     * When enabling, ClockApp follows the default switch; when disabling, ClockApp is forced off
     * whatever the switch says.
     */
    private void setClockAppDefaultEnabled(boolean enabled) {
        if (enabled) {
            findPreference("ClockAppDefault").setEnabled(true);
            refreshClockAppDefault();

        } else {
            findPreference("ClockAppDefault").setEnabled(false);
            setClockAppEnabled(false);

        }
    }

    /**
     * Request code 0 selects the location branch of onActivityResult; the widget id and launch
     * origin travel as extras.
     */
    void launchLocationSearch() {
        Intent i = new Intent(this, LocationsSearchActivity.class);
        Bundle params = new Bundle();
        params.putInt("KEY_LAUNCHED_FROM", 1);
        params.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        i.putExtras(params);
        startActivityForResult(i, 0);
    }

    /**
     * Request code 1 selects the clock app branch of onActivityResult.
     */
    void launchClockAppSelect() {
        Intent i = new Intent(getApplicationContext(), GarvilorWidgetClockAppSelectActivity.class);

        startActivityForResult(i, 1);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshLocationEnabled();

        AppLog.logDebug(Log.DEBUG, tag, "Shared Preference Changed: " + key);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, leaving earlier choices in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                AppLog.logDebug(Log.DEBUG, tag, "Search activity returned successfully");

                if (data != null) {
                    GarvilorLocation location = data.getParcelableExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");

                    AppLog.logDebug(Log.DEBUG, tag, "data is not null");

                    if (location != null) {
                        // Kept in selectedLocation and shown at once as the Location summary.
                        selectedLocation = location;

                        AppLog.logDebug(Log.DEBUG, tag, "Location returned: " + location.getName());

                        showLocation(location);
                    }
                }

            } else if (requestCode == 1) {
                if (data != null) {
                    String[] clockAppPref = data.getStringArrayExtra("au.com.garvilor.android.weatherzonelin.KEY_CLOCK_APP");

                    // Expects at least two elements: the package at index 0 and the class at index
                    // 1.
                    if (clockAppPref != null) {
                        clockAppPackage = clockAppPref[0];
                        clockAppClass = clockAppPref[1];
                    }

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
