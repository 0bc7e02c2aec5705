package au.com.garvilor.android.weatherzonefreeapp.preferences;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.AdProvider;
import au.com.garvilor.android.weatherzonefreeapp.model.Coordinates;
import au.com.garvilor.android.weatherzonefreeapp.model.LayerOption;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.model.WidgetConfig;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * This class manages the values stored in the Garvilor preferences.
 */
public class AppPreferences {

    /**
     * Created eagerly and holding no fields. All state lives in the preferences and the location
     * provider reached through the Context passed to each method.
     */
    private final static AppPreferences instance = new AppPreferences();
    private final static String LOG_TAG = "GarvilorPreferencesProvider";
    private final static String KEY_GARVILOR_VERSION = "GarvilorVersion";
    private final static String KEY_DEFAULT_LOC_TYPE = "LocType";
    private final static String KEY_DEFAULT_LOC_CODE = "LocCode";
    private final static String KEY_SHOWN_CHANGELOG = "ShownChangelog";
    private final static String KEY_SHOWN_NEW_RADAR_DIALOG = "ShownNewRadarDialog";
    private final static String KEY_RADAR_ZOOM_LEVEL = "RadarZoomLevel";
    private final static String KEY_RADAR_BASE_MAP = "RadarBaseMap";
    private final static String KEY_RADAR_LAYER_LIGHTNING = "RadarLayerLightningVisible";
    private final static String KEY_RADAR_LAYER_NATIONAL_LIGHTNING = "RadarLayerNationalLightningVisible";
    private final static String KEY_RADAR_LAYER_LOCATIONS = "RadarLayerLocationsVisible";
    private final static String KEY_RADAR_LAYER_TERRAIN = "RadarLayerTerrainVisible";
    private final static String KEY_RADAR_LAYER_TRAFFIC = "RadarLayerTrafficVisible";
    private final static String KEY_RADAR_LAYER_SATELLITE = "RadarLayerSatelliteVisible";
    private final static String KEY_RADAR_LAYER_CURRENT_LOCATION = "RadarLayerCurrentLocationVisible";
    private final static String KEY_RADAR_LAYER_RADAR = "RadarLayerRadarVisible";
    private final static String KEY_RADAR_LAYER_OBF = "RadarLayerObfVisible";
    private final static String KEY_UNITS_TEMPERATURE = "UnitsTemperature";
    private final static String KEY_UNITS_WIND_SPEED = "UnitsWindSpeed";
    private final static String KEY_UNITS_RAINFALL = "UnitsRainfall";
    private final static String KEY_PRO_LOGIN_USERNAME = "ProLoginUsername";
    private final static String KEY_PRO_LOGIN_PASSWORD = "ProLoginPassword";
    private final static String KEY_PRO_LOGIN_AUTHENTICATED = "ProLoginAuthenticated";
    private final static String KEY_PRO_LOGIN_CHECK = "ProLoginCheck";
    private final static String KEY_RADAR_HIGH_RES = "RadarHighRes";
    private final static String KEY_RADAR_SPEED = "RadarSpeed";
    private final static String KEY_RADAR_DWELL = "RadarDwell";
    private final static String KEY_RADAR_DURATION = "RadarDuration";
    private final static String KEY_WARNINGS_PUSH = "WarningsPush";
    private final static String KEY_WARNINGS_SOUND = "WarningsSound";
    private final static String KEY_WARNINGS_VIBRATE = "WarningsVibrate";
    private final static String KEY_WARNINGS_LED = "WarningsLED";
    private final static String KEY_WARNINGS_LOC_TYPE = "WarningsLocType";
    private final static String KEY_WARNINGS_LOC_CODE = "WarningsLocCode";
    private final static String KEY_CURRENT_NOTIFICATIONS_LOC_TYPE = "CurrentNotificationsLocType";
    private final static String KEY_CURRENT_NOTIFICATIONS_LOC_CODE = "CurrentNotificationsLocCode";
    private final static String KEY_CURRENT_WEATHER = "CurrentWeather";
    private final static String KEY_CURRENT_WEATHER_MY_LOCATION = "CurrentWeatherMyLocation";
    private final static String KEY_SHOWN_FIRST_MENU = "ShownFirstMenu";
    private final static String KEY_COMPOSITE_RADAR = "CompositeRadar";
    private final static String KEY_WZ_API_URL = "WZAPIURL";
    private final static String KEY_AD_PROVIDER_PREFIX = "AdProvider_";
    private final static String KEY_AD_PROVIDERS = "AdProviders";

    /**
     * Widget preferences
     */
    private final static String KEY_WIDGET_CLOCK_APP_PACKAGE = "WidgetClockAppPackage";
    private final static String KEY_WIDGET_CLOCK_APP_CLASS = "WidgetClockAppClass";
    private final static String KEY_WIDGET_CLOCK_APP_USE_DEFAULT = "WidgetClockAppUseDefault";
    private final static String KEY_WIDGET_CLOCK_FONT = "WidgetClockFont";
    private final static String KEY_WIDGET_UPDATE_FREQUENCY = "WidgetUpdateFrequencyInMinutes";
    private final static String KEY_WIDGET_UPDATE_MINUTE = "WidgetUpdateMinute";
    private final static String KEY_WIDGET_PREFIX = "Widget_";
    private final static String KEY_WIDGET_TYPE = "_WidgetType";
    private final static String KEY_WIDGET_CONFIGURED = "_Configured";
    private final static String KEY_WIDGET_LOC_TYPE = "_LocType";
    private final static String KEY_WIDGET_LOC_CODE = "_LocCode";
    private final static String KEY_WIDGET_USE_CURRENT_LOCATION = "_UseCurrentLocation";
    private final static String KEY_WIDGET_LIST_TYPE = "_ListType";
    private final static String KEY_WIDGET_CENTRE_PANEL = "_CentrePanel";
    private final static String KEY_WIDGET_BACKGROUND_COLOR = "_BackgroundColor";
    private final static String KEY_WIDGET_CONDITIONS_DATA = "_CONDITIONS_DATA";
    private final static String KEY_WIDGET_FORECAST_DATA = "_FORECAST_DATA";

    private static final String KEY_RECENT_LOCATION_NAME = "recent_location";
    private static final String KEY_RECENT_LOCATION_LOCTYPE = "loc_type";
    private static final String KEY_RECENT_LOCATION_LOCCODE = "loc_code";
    private static final String KEY_RECENT_LOCATION_TIME = "time";

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Compares the version code stored in the default preferences against the version code of the
     * app to determine if the app has been upgraded.
     *
     * @return
     * 		One of the following:
     * 		<ol>
     * 			<li>-1: There is no upgrade scenario, the version codes match</li>
     * 			<li>-2: The version code was not found, create a fresh setup</li>
     * 			<li>A positive value indicating the stored version code, if it differs from the
     * 			current app version</li>
     * 		</ol>
     */
    public int getStoredVersion(Context context) {
        // Returns -1 when the stored and installed version codes match. Returns -2 when there is
        // no stored code, the stored code is 0 or below, or the package cannot be found. Otherwise
        // returns the stored code. Example: stored 66 with installed 140 returns 66; stored 140
        // with installed 140 returns -1; stored 0 returns -2.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only compare versions if a version code has been stored
        if (prefs.contains(KEY_GARVILOR_VERSION)) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info;
            try {
                // Get the version number of the current app
                info = manager.getPackageInfo(context.getPackageName(), 0);
                int currentVersion = info.versionCode;
                // Get the version number of the version stored in preferences
                int version = prefs.getInt(KEY_GARVILOR_VERSION, 0);
                // If the two versions are the same, no upgrade scenario
                if (version == currentVersion) {
                    return -1;
                } else {
                    // If the stored version is 0 or a negative value, assume a fresh setup scenario
                    if (version <= 0) {
                        version = -2;
                    }
                    return version;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // After printing the trace, the method falls through to the -2 at the end, so a
                // failed package lookup is handled as a fresh setup.
                e.printStackTrace();
            }
        }
        // The default behaviour is to assume setup if the stored version cannot be found,
        // regardless of whether this is an upgrade or not.
        return -2;
    }

    /**
     * Check if the changelog is pending to be shown.
     * <p>
     * This check is performed by comparing the app version code to the value stored in shared preferences.
     *  @return
     * 		<code>true</code> if the cached version code in {@link #KEY_SHOWN_CHANGELOG} is different from the current
     * 		version code of the application.
     *
     * @param context used to access shared preferences
     */
    public boolean isChangelogPending(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            // The stored code defaults to 0. Example: marked at 140 with 141 installed means the
            // changelog is pending. When the version lookup fails, 0 is compared, so nothing is
            // pending until a code has been marked.
            int lastShown = prefs.getInt(KEY_SHOWN_CHANGELOG, 0);
            int currentVersionCode = getAppVersionCode(context);
            // Changelog has not been shown for this version code
            if (lastShown != currentVersionCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the new radar dialog is pending to be shown
     *
     * @param context used to access shared preferences
     */
    public boolean shouldShowNewRadarDialog(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // True until markNewRadarDialogShown runs. resetPreferences keeps this flag.
        return !prefs.getBoolean(KEY_SHOWN_NEW_RADAR_DIALOG, false);
    }

    /**
     * Every time the changelog is shown, the current version code of the app is saved in
     * the preferences to avoid showing it again.
     *
     * @param context used to access shared preferences
     */
    public void markChangelogShown(Context context) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        int currentVersionCode = getAppVersionCode(context);
        // commit writes synchronously, so isChangelogPending returns false as soon as this method
        // returns, until the version code changes.
        prefs.putInt(KEY_SHOWN_CHANGELOG, currentVersionCode);
        prefs.commit();
    }

    /**
     * Once the new radar information dialog is shown, a flag is set to show it was already shown
     *
     * @param context used to access shared preferences
     */
    public void markNewRadarDialogShown(Context context) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putBoolean(KEY_SHOWN_NEW_RADAR_DIALOG, true);
        prefs.commit();
    }

    /**
     * Upgrades the stored preferences based on the version code the app was upgraded from.
     * <p>
     * When upgrading from versions 34 to 66 (except for the plus app), the old single widget
     * configuration is applied to every existing widget. When upgrading from version 130 or
     * earlier on HTC devices, the widget preferences are cleared. Finally the current version code
     * is stored.
     *
     * @param context
     * 		The app context
     * @param fromVersion
     * 		An integer indicating the version code that the app was upgraded from
     */
    public void upgradeFromVersion(Context context, int fromVersion) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Read once at the start and written as the new stored version at the end, after any
        // migration or reset.
        int to = getAppVersionCode(context);
        // The migration runs for stored versions 34 through 66 inclusive: 34 and 66 are migrated,
        // while 33 and 67 are not. It never runs for the plus app. The HTC step below is
        // independent and can run on the same upgrade.
        if (!GarvilorUtils.isPlusApp(context) && fromVersion >= 34 && fromVersion <= 66) {
            AppLog.logDebug(1, LOG_TAG, "Upgrading preferences from version "+ fromVersion);
            // This is the single-widget preference configuration under which all widgets were
            // configured in older versions
            SharedPreferences oldPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String locType = oldPrefs.getString("WidgetLocType", "APLOC");
            String locCode = oldPrefs.getString("WidgetLocCode", "772");
            // Parse the update frequency string into minutes
            String frequencyString = oldPrefs.getString("WidgetUpdateFrequency", "widgetUpdate60");
            AppLog.logDebug(Log.DEBUG, LOG_TAG, "Original update frequency string: " + frequencyString);
            // Mapping update frequency in minutes to strings used in preference file
            int frequencyMinutes = 60;
            // Any string not listed here leaves the frequency at 60 minutes, as does a missing
            // key, which resolves to "widgetUpdate60".
            if ("widgetUpdate15".equals(frequencyString)) {
                frequencyMinutes = 15;
            } else if ("widgetUpdate30".equals(frequencyString)) {
                frequencyMinutes = 30;
            } else if ("widgetUpdate60".equals(frequencyString)) {
                frequencyMinutes = 60;
            } else if ("widgetUpdate180".equals(frequencyString)) {
                frequencyMinutes = 180;
            } else if ("widgetUpdate360".equals(frequencyString)) {
                frequencyMinutes = 360;
            } else if ("widgetUpdate720".equals(frequencyString)) {
                frequencyMinutes = 720;
            } else if ("widgetUpdate1440".equals(frequencyString)) {
                frequencyMinutes = 1440;
            }

            // Parse the string preference into a boolean value, indicating whether current location
            // is used or not
            // Default behaviour is to use current location
            boolean useCurrentLocation = true;
            String widgetLocation = oldPrefs.getString("WidgetLocation", "widgetLocationCurrent");
            // Note: if the location is selected, the old widget location type and code are kept
            if ("widgetLocationCurrent".equals(widgetLocation)) {
                useCurrentLocation = true;
            } else if ("widgetLocationApp".equals(widgetLocation)) {
                useCurrentLocation = false;
                // For "widgetLocationApp" the widget takes the app's own default location.
                // "LocType" and "LocCode" are the same keys as KEY_DEFAULT_LOC_TYPE and
                // KEY_DEFAULT_LOC_CODE. An unrecognised value keeps useCurrentLocation true and
                // the old widget type and code.
                locType = oldPrefs.getString("LocType", "APLOC");
                locCode = oldPrefs.getString("LocCode", "772");
            } else if ("widgetLocationSelect".equals(widgetLocation)) {
                useCurrentLocation = false;
            }

            // Get saved instances of any included widget types
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] largeWidgetIds = getLargeWidgetIds(context, widgetManager);
            int[] widgetIds = getStandardWidgetIds(context, widgetManager);
            int[] smallWidgetIds = getSmallWidgetIds(context, widgetManager);

            AppLog.logDebug(Log.DEBUG, LOG_TAG, "Number of large widgets: " + largeWidgetIds.length);
            AppLog.logDebug(Log.DEBUG, LOG_TAG, "Number of medium widgets: " + widgetIds.length);
            AppLog.logDebug(Log.DEBUG, LOG_TAG, "Number of small widgets: " + smallWidgetIds.length);
            // Need to set the general widget update frequency in minutes. This preference is shared by
            // all widgets
            prefs.putInt(KEY_WIDGET_UPDATE_FREQUENCY, frequencyMinutes);
            // Cycle through all the large widgets and set their preferences to the ones that have
            // been interpreted from the old preference definitions. Set the widget as configured
            // as well so it can be updated.
            for (int i = 0; i < largeWidgetIds.length; i++) {
                // Keys are built by hand in the same form getWidgetKey produces, e.g. widget 17
                // gives "Widget_17_LocType". Large widgets get type 3, standard widgets type 2 and
                // small widgets type 1. Every existing widget of all three sizes gets the same
                // location and is marked configured.
                prefs.putString(KEY_WIDGET_PREFIX + largeWidgetIds[i] + KEY_WIDGET_LOC_TYPE, locType);
                prefs.putString(KEY_WIDGET_PREFIX + largeWidgetIds[i] + KEY_WIDGET_LOC_CODE, locCode);
                prefs.putBoolean(KEY_WIDGET_PREFIX + largeWidgetIds[i] + KEY_WIDGET_CONFIGURED, true);
                prefs.putBoolean(KEY_WIDGET_PREFIX + largeWidgetIds[i] + KEY_WIDGET_USE_CURRENT_LOCATION, useCurrentLocation);
                prefs.putInt(KEY_WIDGET_PREFIX + largeWidgetIds[i] + KEY_WIDGET_TYPE, 3);
                AppLog.logDebug(Log.DEBUG, LOG_TAG, "Updated widget prefs: " + largeWidgetIds[i]);
            }
            for (int i = 0; i < widgetIds.length; i++) {
                prefs.putString(KEY_WIDGET_PREFIX + widgetIds[i] + KEY_WIDGET_LOC_TYPE, locType);
                prefs.putString(KEY_WIDGET_PREFIX + widgetIds[i] + KEY_WIDGET_LOC_CODE, locCode);
                prefs.putBoolean(KEY_WIDGET_PREFIX + widgetIds[i] + KEY_WIDGET_CONFIGURED, true);
                prefs.putBoolean(KEY_WIDGET_PREFIX + widgetIds[i] + KEY_WIDGET_USE_CURRENT_LOCATION, useCurrentLocation);
                prefs.putInt(KEY_WIDGET_PREFIX + widgetIds[i] + KEY_WIDGET_TYPE, 2);
                AppLog.logDebug(Log.DEBUG, LOG_TAG, "Updated widget prefs: " + widgetIds[i]);
            }
            for (int i = 0; i < smallWidgetIds.length; i++) {
                prefs.putString(KEY_WIDGET_PREFIX + smallWidgetIds[i] + KEY_WIDGET_LOC_TYPE, locType);
                prefs.putString(KEY_WIDGET_PREFIX + smallWidgetIds[i] + KEY_WIDGET_LOC_CODE, locCode);
                prefs.putBoolean(KEY_WIDGET_PREFIX + smallWidgetIds[i] + KEY_WIDGET_CONFIGURED, true);
                prefs.putBoolean(KEY_WIDGET_PREFIX + smallWidgetIds[i] + KEY_WIDGET_USE_CURRENT_LOCATION, useCurrentLocation);
                prefs.putInt(KEY_WIDGET_PREFIX + smallWidgetIds[i] + KEY_WIDGET_TYPE, 1);
                AppLog.logDebug(Log.DEBUG, LOG_TAG, "Updated widget prefs: " + smallWidgetIds[i]);
            }
        }
        // On HTC devices upgrading from version 130 or earlier, clear the widget preferences
        if (fromVersion <= 130) {
            String manufacturer = Build.MANUFACTURER;
            // Upper-cased with Locale.US so that any case of the manufacturer string matches,
            // whatever the device locale.
            if (manufacturer != null && manufacturer.toUpperCase(Locale.US).contains("HTC")) {
                AppLog.logDebug(1, LOG_TAG, "Clearing widget preferences for HTC device upgrade");
                // resetPreferences commits its own editor straight away. The widget entries and
                // the version code staged on prefs above are only committed at the end of this
                // method, so they are written after the reset and survive it. Example: an HTC
                // device upgrading from 50 keeps the migrated widget location, type and configured
                // flags, but loses list type, centre panel, background colour and cached data for
                // every widget.
                resetPreferences(context);
            }
        }

        // After upgrading, the version code must be updated in the preferences.
        prefs.putInt(KEY_GARVILOR_VERSION, to);
        prefs.commit();
    }

    /**
     * Returns 0 when the package cannot be found, after logging a warning. Callers then compare
     * against or store 0 as the current version code.
     */
    private int getAppVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        int version = 0;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logWarningWithTrace(LOG_TAG, "Version not found", e);
        }
        return version;
    }

    /**
     * Returns standard size widget instances which have been added to the homescreens.
     */
    private int[] getStandardWidgetIds(Context context, AppWidgetManager widgetManager) {
        // The provider is named by a full class-name string. Moving or renaming the provider class
        // needs this string changed too, or no widget ids are found and nothing is migrated for
        // that size.
        ComponentName thisWidget = new ComponentName(context,
                "au.com.garvilor.android.weatherzonefreeapp.GarvilorWidgetProvider");
        int[] largeWidgetIds = widgetManager.getAppWidgetIds(thisWidget);
        return largeWidgetIds;
    }

    /**
     * Returns large widget instances which have been added to the homescreens.
     */
    private int[] getLargeWidgetIds(Context context, AppWidgetManager widgetManager) {
        ComponentName thisWidget = new ComponentName(context,
                "au.com.garvilor.android.weatherzonefreeapp.GarvilorWidgetProviderLarge");
        int[] largeWidgetIds = widgetManager.getAppWidgetIds(thisWidget);
        return largeWidgetIds;
    }

    /**
     * Returns small widget instances which have been added to the homescreens.
     */
    private int[] getSmallWidgetIds(Context context, AppWidgetManager widgetManager) {
        ComponentName thisWidget = new ComponentName(context,
                "au.com.garvilor.android.weatherzonefreeapp.GarvilorWidgetProviderSmall");
        int[] smallWidgetIds = widgetManager.getAppWidgetIds(thisWidget);
        return smallWidgetIds;
    }

    /**
     * Stores the default application location in shared preferences.
     *
     * @param context
     * 		The application context
     * @param location
     * 		A non-null GarvilorLocation instance
     */
    public void setDefaultLocation(Context context, GarvilorLocation location) {
        // Checks run in order: null location, null type or code, then empty type or code. Each one
        // throws IllegalArgumentException, which reaches callers such as saveLocationPreference,
        // and addLocationPreference when it sets its first location as default.
        if (location == null) {
            throw new IllegalArgumentException("Cannot set null location as default preference");
        }
        if (location.getLocType() == null || location.getLocCode() == null) {
            throw new IllegalArgumentException("Location type and code cannot be null");
        }
        if (location.getLocType().length() <= 0 || location.getLocCode().length() <= 0) {
            throw new IllegalArgumentException("Location type and code must not be empty");
        }
        // Current location and the "edit" entry are stored as "mylocation", any other location by its type and code
        if (location.isCurrentLocation() || location.getLocType().equals("edit")) {
            // Both the current location and any location whose type is "edit" are stored as the
            // pair "mylocation"/"mylocation", whatever their code.
            setDefaultLocationFields(context, "mylocation", "mylocation");
        }
        else {
            setDefaultLocationFields(context, location.getLocType(), location.getLocCode());
        }
    }

    /**
     * Sets the default application location in shared preferences.
     *
     * @param context
     * 		The application context
     * @param locType
     * 		The location type string, as sent to the server
     * @param locCode
     * 		The location code string, as sent to the server
     */
    public void setDefaultLocationFields(Context context, String locType, String locCode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Type and code go in one commit so the two keys are never stored out of step. No null or
        // empty check is made here; only setDefaultLocation validates its input.
        editor.putString(KEY_DEFAULT_LOC_TYPE, locType).putString(KEY_DEFAULT_LOC_CODE, locCode);
        editor.commit();
    }

    /**
     * Stores the given {@link WidgetConfig} under the given widget id.
     *
     * @param context
     * 		The application context
     * @param widgetId
     * 		The widget id associated with this configuration
     * @param widgetConfig
     * 		A widget config object representing the new widget configuration
     */
    public boolean setWidgetConfig(Context context, int widgetId, WidgetConfig widgetConfig) {
        // Always returns true, even when widgetConfig is null and nothing is written. The location
        // keys are replaced only when both type and code are non-empty. A config without a
        // location therefore keeps the widget's previous type and code while its type and
        // current-location flag are overwritten.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null && widgetConfig != null) {
            int widgetType = widgetConfig.getWidgetType();
            String locType = widgetConfig.getLocType();
            String locCode = widgetConfig.getLocCode();
            boolean useCurrentLocation = widgetConfig.isUseCurrentLocation();

            prefs.putBoolean(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_CONFIGURED, true);
            AppLog.logDebug(Log.DEBUG, LOG_TAG, "Configured widget: " + widgetId);

            prefs.putInt(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_TYPE, widgetType);
            if (!TextUtils.isEmpty(locType) && !TextUtils.isEmpty(locCode)) {
                prefs.putString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_LOC_TYPE, locType);
                prefs.putString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_LOC_CODE, locCode);
            }
            prefs.putBoolean(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_USE_CURRENT_LOCATION, useCurrentLocation);

            // This reads committed state, so the logged map does not yet include the changes
            // committed below.
            SharedPreferences allPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            AppLog.logDebug(Log.DEBUG, LOG_TAG, allPrefs.toString());
            prefs.commit();
        }
        return true;
    }

    /**
     * Stores the current application location and adds it to the favourites list if
     * they are enabled in the settings.
     *
     * @param context
     * 		The application context
     * @param location
     * 		A non-null GarvilorLocation instance
     * @param favouritesEnabled
     * 		Save to favourites if {@code true}, simply set as default location if {@code false}
     */
    public void saveLocationPreference(Context context, GarvilorLocation location, boolean favouritesEnabled) {
        // With favourites on, the location becomes the default only when it is the first saved one
        // (priority 0). With them off, setDefaultLocation throws on a null or incomplete location.
        if (favouritesEnabled) {
            AppLog.logDebug(Log.DEBUG, LOG_TAG, "Saved locations are enabled, saving location in favourites");
            addLocationPreference(context, location);
        } else {
            AppLog.logDebug(Log.DEBUG, LOG_TAG, "Saved locations are not enabled, saving default location");
            setDefaultLocation(context, location);
        }
    }

    /**
     * Sets the given ad providers in a sequence indicated by the priority in this object.
     *
     * @param context
     * 		The application context
     * @param adProviders
     * 		An {@link ArrayList} of {@link AdProvider} instances
     * @return {@code true} if the ad providers were successfully set
     */
    public boolean setAdProviders(Context context, ArrayList<AdProvider> adProviders) {
        // Each provider is stored as "AdProvider_<priority>" mapping to its provider id, e.g.
        // priority 2 with id 5 gives AdProvider_2 = 5. Two providers with the same priority share
        // a key, and the later one in the list wins. Keys for priorities missing from this list
        // are left in place. The "AdProviders" flag is set to 1 only when a list is given. A
        // commit happens even with a null list, and its result is returned.
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null && adProviders != null) {
            for (int i = 0; i < adProviders.size(); i++) {
                int priority = adProviders.get(i).getPriority();
                int providerIndex = adProviders.get(i).getProviderId();
                prefs.putInt(KEY_AD_PROVIDER_PREFIX + String.valueOf(priority), providerIndex);
                AppLog.logDebug(Log.DEBUG, LOG_TAG, "Adding ad provider: " + providerIndex + ", priority: "
                        + priority);
            }
            AppLog.logDebug(Log.DEBUG, LOG_TAG, "Added " + adProviders.size() + " ad providers");
            prefs.putInt(KEY_AD_PROVIDERS, 1);
        }
        if (prefs != null) {
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets all widget update frequencies for all instances of the widget.
     *
     * @param context
     * 		The application context
     * @param minutes
     * 		A positive integer indicating the time in minutes between updates
     * @return {@code true} if the frequency was set successfully
     */
    public boolean setWidgetUpdateFrequency(Context context, int minutes) {
        // Only values above 0 are stored. 0 or a negative value returns false without writing, and
        // the previous frequency stays.
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null && minutes > 0) {
            prefs.putInt(KEY_WIDGET_UPDATE_FREQUENCY, minutes);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the package and class name of the custom clock app to use on the widget.
     *
     * @param context
     * 		The application context
     * @param packageName
     * 		A non-null string containing the package name of the app
     * @param className
     * 		A non-null string containing the full class name of the app
     * @return {@code true} if the custom clock app was set
     */
    public boolean setWidgetClockApp(Context context, String packageName, String className) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Both names must be non-empty. Otherwise nothing is written and false is returned. The
        // use-default flag is separate and is not changed here.
        if (prefs != null && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            prefs.putString(KEY_WIDGET_CLOCK_APP_PACKAGE, packageName);
            prefs.putString(KEY_WIDGET_CLOCK_APP_CLASS, className);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the widget clock font to the string key given by {@code font}.
     *
     * @param context
     * 		The application context
     * @param font
     * 		A non-empty string indicating the string key of the font name
     * @return {@code true} if the clock font was set
     */
    public boolean setWidgetClockFont(Context context, String font) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // An empty or null font returns false and leaves the stored font, so getWidgetClockFont
        // keeps returning the old value or "system".
        if (prefs != null && !TextUtils.isEmpty(font)) {
            prefs.putString(KEY_WIDGET_CLOCK_FONT, font);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the widget list type to the string given by {@code listType}.
     *
     * @param context
     * 		The application context
     * @param widgetId
     * 		The id of the widget this setting is being changed for
     * @param listType
     * 		The string key corresponding to the widget list to use
     * @return {@code true} if the list type was set
     */
    public boolean setWidgetListType(Context context, int widgetId, String listType) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null && !TextUtils.isEmpty(listType)) {
            prefs.putString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_LIST_TYPE, listType);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the widget centre panel type to the string given by {@code centrePanel}.
     *
     * @param context
     * 		The application context
     * @param widgetId
     * 		The id of the widget this setting is being changed for
     * @param centrePanel
     * 		The string key corresponding to the widget panel to use
     * @return {@code true} if the centre panel type was set
     */
    public boolean setWidgetCentrePanel(Context context, int widgetId, String centrePanel) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null && !TextUtils.isEmpty(centrePanel)) {
            prefs.putString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_CENTRE_PANEL, centrePanel);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the background color to the colour string given by {@code backgroundColor}.
     *
     * @param context
     * 		The application context
     * @param widgetId
     * 		The id of the widget this setting is being changed for
     * @param backgroundColor
     * 		The string key corresponding to the widget background colour to use
     * @return {@code true} if the background colour was set
     */
    public boolean setWidgetBackgroundColor(Context context, int widgetId, String backgroundColor) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null && !TextUtils.isEmpty(backgroundColor)) {
            prefs.putString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_BACKGROUND_COLOR, backgroundColor);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets whether the widget clock app is the default or user specified
     *
     * @param context
     * 		The application context
     * @param isDefault
     * 		{@code true} if the default clock app should be used, {@code false} if a user-selected clock app was chosen
     * @return {@code true} if the default setting was applied
     */
    public boolean setWidgetClockAppUseDefault(Context context, boolean isDefault) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null) {
            prefs.putBoolean(KEY_WIDGET_CLOCK_APP_USE_DEFAULT, isDefault);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the data representing the Garvilor conditions for the widget with id {@code widgetId}.
     *
     * @param context
     * 		The application context
     * @param widgetId
     * 		The unique widget instance id
     * @param data
     * 		The conditions data string
     * @return {@code true} if the data was saved successfully
     */
    public boolean setWidgetConditionsData(Context context, int widgetId, String data) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Passing null as data makes putString remove the key, so getWidgetConditionsData then
        // returns null for this widget.
        if (prefs != null) {
            prefs.putString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_CONDITIONS_DATA, data);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the data representing the Garvilor forecast for the widget with id {@code widgetId}.
     *
     * @param context
     * 		The application context
     * @param widgetId
     * 		The unique widget instance id
     * @param data
     * 		The forecast data string
     * @return {@code true} if the data was saved successfully
     */
    public boolean setWidgetForecastData(Context context, int widgetId, String data) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Same rule as the conditions data: null data removes the stored forecast.
        if (prefs != null) {
            prefs.putString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_FORECAST_DATA, data);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Returns an array describing the current widget clock app, represented by an array in the form
     * {package name, class name}, which can then be used to launch an activity with an intent.
     *
     * @param context
     * 		The application context
     * @return A String[] describing the app package and class using the format in the return description,
     * {@code null} if the default clock app is used or no custom clock app is set
     */
    public String[] getWidgetClockApp(Context context) {
        // Returns null unless the use-default flag is false and both names are set. Example: flag
        // false with only the package stored gives null; flag true with both names stored also
        // gives null.
        boolean isDefault = true;
        String packageName = null;
        String className = null;
        String[] app = {"", ""};
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            packageName = prefs.getString(KEY_WIDGET_CLOCK_APP_PACKAGE, null);
            className = prefs.getString(KEY_WIDGET_CLOCK_APP_CLASS, null);
            isDefault = prefs.getBoolean(KEY_WIDGET_CLOCK_APP_USE_DEFAULT, true);
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            app[0] = packageName;
            app[1] = className;
        } else {
            app = null;
        }
        return (isDefault ? null : app);
    }

    /**
     * Returns the string representing the conditions data of the widget.
     *
     * @param context
     * 		The application context
     * @param widgetId
     * 		The integer ID of the widget
     * @return The conditions data of the widget, or {@code null} if none is stored
     */
    public String getWidgetConditionsData(Context context, int widgetId) {
        // The "" initial value is returned only if prefs is null. An absent key gives null.
        String data = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            data = prefs.getString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_CONDITIONS_DATA, null);
        }
        return data;
    }

    /**
     * Returns the string representing the forecast data of the widget.
     *
     * @param context
     * 		The application context
     * @param widgetId
     * 		The integer ID of the widget
     * @return The forecast data of the widget, or {@code null} if none is stored
     */
    public String getWidgetForecastData(Context context, int widgetId) {
        String data = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            data = prefs.getString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_FORECAST_DATA, null);
        }
        return data;
    }


    /**
     * Returns the string specifying the clock font.
     *
     * @param context
     * 		The application context
     * @return The string key specifying the clock font
     */
    public String getWidgetClockFont(Context context) {
        String font = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            // The "system" default is also used by getWidgetConfig, so the two readers agree when
            // no font is stored.
            font = prefs.getString(KEY_WIDGET_CLOCK_FONT, "system");
        }
        return font;
    }

    /**
     * Sets the widget location string key associated with the preference key.
     *
     * @param context
     * 		The app context
     * @param widgetId
     * 		The id of the widget whose location is changed here
     * @param location
     * 		A non-null location instance
     * @return {@code true} if the preference location type was set
     */
    public boolean setWidgetLocation(Context context, int widgetId, GarvilorLocation location) {
        // Writes only type and code; the widget's current-location flag is left as it is. A null
        // type or code removes that key, since putString with null removes.
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null && location != null) {
            prefs.putString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_LOC_TYPE, location.getLocType());
            prefs.putString(KEY_WIDGET_PREFIX + widgetId + KEY_WIDGET_LOC_CODE, location.getLocCode());
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the current notifications location key associated with the preference key.
     *
     * @param context
     * 		The app context
     * @param location
     * 		The non-null location object to set
     * @return {@code true} if the preference location type was set
     */
    public boolean setCurrentNotificationsLocation(Context context, GarvilorLocation location) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A null location returns false and leaves the stored pair. The type and code are
        // committed together.
        if (prefs != null && location != null) {
            prefs.putString(KEY_CURRENT_NOTIFICATIONS_LOC_TYPE, location.getLocType());
            prefs.putString(KEY_CURRENT_NOTIFICATIONS_LOC_CODE, location.getLocCode());
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the warnings location string key associated with the preference key.
     *
     * @param context
     * 		The app context
     * @param location
     * 		The non-null location to use
     * @return {@code true} if the preference location type was set
     */
    public boolean setWarningsLocation(Context context, GarvilorLocation location) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Same rule as the notifications location: nothing is written for a null location, and
        // both keys change in one commit.
        if (prefs != null && location != null) {
            prefs.putString(KEY_WARNINGS_LOC_TYPE, location.getLocType());
            prefs.putString(KEY_WARNINGS_LOC_CODE, location.getLocCode());
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the use push warnings key associated with the preference key.
     *
     * @param context
     * 		The app context
     * @param isPush
     * 		Pass {@code true} if push warnings should be used
     * @return {@code true} if the push preference was set
     */
    public boolean setWarningsPush(Context context, boolean isPush) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null) {
            prefs.putBoolean(KEY_WARNINGS_PUSH, isPush);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Set visibility for the specified layer.
     *
     * @param context
     *      The app context
     * @param radarLayerVisibility
     *      The id of the radar layer
     * @param visibility
     *      The visibility of the radar layer
     *
     * @return
     *      If the visibility preference value was set and/or updated successfully
     */
    public boolean setRadarLayerVisibility(Context context, int radarLayerVisibility, boolean visibility) {
        // Each layer id selects one visibility key. Any id without a case leaves visibilityKey
        // null, and the method returns false without committing.
        AppLog.logDebug(Log.DEBUG, LOG_TAG,
                        "setRadarLayersVisibility: " + radarLayerVisibility + ", " + visibility);
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();

        if (prefs != null) {
            String visibilityKey = null;

            switch (radarLayerVisibility) {
                case 4:
                    visibilityKey = KEY_RADAR_LAYER_LIGHTNING;
                    break;
                case 2:
                    visibilityKey = KEY_RADAR_LAYER_LOCATIONS;
                    break;
                case 3:
                    visibilityKey = KEY_RADAR_LAYER_RADAR;
                    break;
                case 1:
                    visibilityKey = KEY_RADAR_LAYER_TERRAIN;
                    break;
                case 7:
                    visibilityKey = KEY_RADAR_LAYER_TRAFFIC;
                    break;
                case 8:
                    visibilityKey = KEY_RADAR_LAYER_SATELLITE;
                    break;
                case 5:
                    visibilityKey = KEY_RADAR_LAYER_OBF;
                    break;
                case 6:
                    visibilityKey = KEY_RADAR_LAYER_CURRENT_LOCATION;
                    break;
                case 9:
                    visibilityKey = KEY_RADAR_LAYER_NATIONAL_LIGHTNING;
                    break;
            }

            if (!TextUtils.isEmpty(visibilityKey)) {
                prefs.putBoolean(visibilityKey, visibility);
                success = prefs.commit();
            }
        }

        return success;
    }

    /**
     * Set_preference zoom level for the radar.
     *
     * @param context
     *      The app context
     * @param zoomLevel
     *      The zoom level
     *
     * @return
     *      If the zoom level was set
     */
    public boolean setRadarZoomLevel(Context context, String zoomLevel) {
        AppLog.logDebug(Log.DEBUG, LOG_TAG, "setRadarZoomLevel: " + zoomLevel);
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();

        if (prefs != null) {
            prefs.putString(KEY_RADAR_ZOOM_LEVEL, zoomLevel);
            success = prefs.commit();
        }

        return success;
    }

    /**
     * Set_preference high resolution setting for radar.
     *
     * @param context
     *      The app context
     * @param isHighRes
     *      If radar high resolution is enabled
     */
    public void setRadarHighRes(Context context, boolean isHighRes) {
        // Unlike the other radar setters, the result of commit is not reported to the caller.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();

        if (prefs != null) {
            prefs.putBoolean(KEY_RADAR_HIGH_RES, isHighRes);
            prefs.commit();
        }
    }

    /**
     * Set_preference speed for radar.
     *
     * @param context
     *      The app context
     * @param speed
     *      The speed of the radar
     *
     * @return
     *      If the radar speed was set
     */
    public boolean setRadarSpeed(Context context, String speed) {
        AppLog.logDebug(Log.DEBUG, LOG_TAG, "setRadarSpeed: " + speed);
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();

        if (prefs != null) {
            prefs.putString(KEY_RADAR_SPEED, speed);
            success = prefs.commit();
        }

        return success;
    }

    /**
     * Set_preference dwell for radar.
     *
     * @param context
     *      The app context
     * @param dwell
     *      The dwell of the radar
     *
     * @return
     *      If the dwell was set
     */
    public boolean setRadarDwell(Context context, String dwell) {
        AppLog.logDebug(Log.DEBUG, LOG_TAG, "setRadarDwell: " + dwell);
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();

        if (prefs != null) {
            prefs.putString(KEY_RADAR_DWELL, dwell);
            success = prefs.commit();
        }

        return success;
    }

    /**
     * Set_preference duration for radar.
     *
     * @param context
     *      The app context
     * @param duration
     *      The duration of the radar
     *
     * @return
     *      If the duration was set
     */
    public boolean setRadarDuration(Context context, String duration) {
        AppLog.logDebug(Log.DEBUG, LOG_TAG, "setRadarDuration: " + duration);
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();

        if (prefs != null) {
            prefs.putString(KEY_RADAR_DURATION, duration);
            success = prefs.commit();
        }

        return success;
    }

    /**
     * Set_preference base map for radar.
     *
     * @param context
     *      The app context
     * @param baseMap
     *      The base map of the radar
     *
     * @return
     *      If the base map was set
     */
    public boolean setRadarBaseMap(Context context, String baseMap) {
        AppLog.logDebug(Log.DEBUG, LOG_TAG, "setRadarBaseMap: " + baseMap);
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();

        if (prefs != null) {
            prefs.putString(KEY_RADAR_BASE_MAP, baseMap);
            success = prefs.commit();
        }

        return success;
    }

    /**
     * Saves a recently used location with its location type, code and time.
     *
     * @param context
     * 		The application context
     * @param location
     * 		The recent location to save
     * @return {@code true} if the recent location information has been saved to SharedPreferences
     */
    public boolean saveRecentLocation(Context context, Coordinates location) {
        boolean success = false;
        SharedPreferences.Editor editor = null;
        if (context != null) {
            // Kept in a separate private preference file named "recent_location". clear() in
            // resetPreferences works on the default file and does not touch it. Each save
            // overwrites the single previous entry. A null context or location returns false.
            SharedPreferences prefs = context.getSharedPreferences(KEY_RECENT_LOCATION_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                editor = prefs.edit();
            }
        }
        if (editor != null && location != null) {
            editor.putString(KEY_RECENT_LOCATION_LOCTYPE, location.getLocType());
            editor.putString(KEY_RECENT_LOCATION_LOCCODE, location.getLocCode());
            editor.putLong(KEY_RECENT_LOCATION_TIME, location.getTime());
            success = editor.commit();
        }
        return success;
    }

    /**
     * Gets a recently used location. It is created from the given location type and code tuple.
     *
     * @param context
     * 		The application context
     * @return A location instance or {@code null} if no most recent location could be found
     */
    public GarvilorLocation getRecentLocation(Context context) {
        SharedPreferences prefs;
        GarvilorLocation location = null;
        if (context != null) {
            // A location is returned only when both stored strings are non-empty and CacheWriter
            // resolves them. A LocationException is logged and gives null.
            prefs = context.getSharedPreferences(KEY_RECENT_LOCATION_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                String locType = prefs.getString(KEY_RECENT_LOCATION_LOCTYPE, "");
                String locCode = prefs.getString(KEY_RECENT_LOCATION_LOCCODE, "");
                if (!TextUtils.isEmpty(locType) && !TextUtils.isEmpty(locCode)) {
                    try {
                        location = CacheWriter.getInstance().getLocation(context, locType, locCode);
                    }
                    catch (LocationException e) {
                        AppLog.logWarning(LOG_TAG, "Could not identify most recent current location");
                    }
                    // Add the time information
                    if (location != null) {
                        // Defaults to 0 if no time was saved
                        long time = prefs.getLong(KEY_RECENT_LOCATION_TIME, 0);
                        location.setTime(time);
                    }
                }
            }
        }
        return location;
    }

    /**
     * Clears all widget preferences in the shared preferences associated with a single widget id
     *
     * @param context
     * 		The application context
     * @param appWidgetId
     * 		The widget id whose preferences are cleared
     */
    public boolean clearWidgetPreferences(Context context, int appWidgetId) {
        // Removes seven per-widget keys. The list type, centre panel and background colour entries
        // for this id are not removed, so their getters keep returning the stored values rather
        // than the defaults.
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null) {
            prefs.remove(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_CONFIGURED);
            prefs.remove(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_TYPE);
            prefs.remove(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_LOC_TYPE);
            prefs.remove(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_LOC_CODE);
            prefs.remove(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_USE_CURRENT_LOCATION);
            prefs.remove(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_CONDITIONS_DATA);
            prefs.remove(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_FORECAST_DATA);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Clears all preferences in the shared preferences, keeping the default location, the version
     * information, the app-wide settings and the ad provider preferences. All widget preferences are removed.
     *
     * @param context
     * 		The application context
     */
    public boolean resetPreferences(Context context) {
        AppLog.logDebug(Log.DEBUG, LOG_TAG, "Clearing all widget prefs");
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null) {
            // This snapshot comes from the committed preferences, not from the editor. Changes
            // staged in another editor that has not been committed yet are neither seen nor
            // cleared here. They land on top of the reset when that editor commits, as happens in
            // upgradeFromVersion.
            Map<String, ?> allEntries = PreferenceManager.getDefaultSharedPreferences(context).getAll();
            // The default location fields start as empty strings and are always written back.
            // After a reset both keys therefore exist even if they were never set, and
            // getDefaultLocation returns empty strings for them instead of null.
            String defaultLocType = "";
            String defaultLocCode = "";
            int garvilorVersion = -1;
            int shownChangelog = -1;
            Boolean radarLayerLightningVisible = null;
            Boolean radarLayerNationalLightningVisible = null;
            Boolean radarLayerLocations = null;
            Boolean radarLayerRadar = null;
            Boolean radarLayerOBF = null;
            Boolean radarLayerTerrain = null;
            Boolean radarLayerTraffic = null;
            Boolean radarLayerSatellite = null;
            Boolean radarLayerCurrentLocation = null;
            String radarZoomLevel = null;
            String radarBaseMap = null;
            // Simple array containing pairs of key/value pairs holding ad provider info
            ArrayList<String[]> adProviderInfo = new ArrayList<String[]>();
            String userTemperature = null;
            String userWindSpeed = null;
            String userRainfall = null;
            String userEmail = null;
            String userPassword = null;
            // Sentinel values: -1 for the auth flag and check time, null for everything else, so
            // the restore step can tell an absent key from a stored one.
            int userAuth = -1;
            long userAuthCheck = -1;
            Boolean highResRadar = null;
            String radarSpeed = null;
            String radarDwell = null;
            String radarDuration = null;
            Boolean warningsPush = null;
            Boolean warningsSound = null;
            Boolean warningsVibrate = null;
            Boolean warningsLed = null;
            String warningLocType = null;
            String warningLocCode = null;
            String currentNotificationsLocType = null;
            String currentNotificationsLocCode = null;
            String currentWeather = null;
            Boolean currentWeatherMyLocation = null;
            Boolean shownFirstMenu = null;
            Boolean shownNewRadarDialog = null;
            Boolean radarComposite = null;
            String wzApiUrl = null;

            // Read the values to keep from the existing preferences before clearing them
            if (allEntries.containsKey(KEY_GARVILOR_VERSION)) {
                // Each cast assumes the type written by the matching setter. A value stored under
                // one of these keys with another type throws ClassCastException here, before
                // anything is cleared, so the reset does not happen.
                garvilorVersion = (Integer) allEntries.get(KEY_GARVILOR_VERSION);
            }
            if (allEntries.containsKey(KEY_DEFAULT_LOC_TYPE)) {
                defaultLocType = (String) allEntries.get(KEY_DEFAULT_LOC_TYPE);
            }
            if (allEntries.containsKey(KEY_DEFAULT_LOC_CODE)) {
                defaultLocCode = (String) allEntries.get(KEY_DEFAULT_LOC_CODE);
            }
            if (allEntries.containsKey(KEY_SHOWN_CHANGELOG)) {
                shownChangelog = (Integer) allEntries.get(KEY_SHOWN_CHANGELOG);
            }
            if (allEntries.containsKey(KEY_RADAR_ZOOM_LEVEL)) {
                radarZoomLevel = (String) allEntries.get(KEY_RADAR_ZOOM_LEVEL);
            }
            if (allEntries.containsKey(KEY_RADAR_BASE_MAP)) {
                radarBaseMap = (String) allEntries.get(KEY_RADAR_BASE_MAP);
            }
            if (allEntries.containsKey(KEY_RADAR_LAYER_LIGHTNING)) {
                radarLayerLightningVisible = (Boolean) allEntries.get(KEY_RADAR_LAYER_LIGHTNING);
            }
            if (allEntries.containsKey(KEY_RADAR_LAYER_NATIONAL_LIGHTNING)) {
                radarLayerNationalLightningVisible = (Boolean) allEntries.get(KEY_RADAR_LAYER_NATIONAL_LIGHTNING);
            }
            if (allEntries.containsKey(KEY_RADAR_LAYER_LOCATIONS)) {
                radarLayerLocations = (Boolean) allEntries.get(KEY_RADAR_LAYER_LOCATIONS);
            }
            if (allEntries.containsKey(KEY_RADAR_LAYER_TERRAIN)) {
                radarLayerTerrain = (Boolean) allEntries.get(KEY_RADAR_LAYER_TERRAIN);
            }
            if (allEntries.containsKey(KEY_RADAR_LAYER_SATELLITE)) {
                radarLayerSatellite = (Boolean) allEntries.get(KEY_RADAR_LAYER_SATELLITE);
            }
            if (allEntries.containsKey(KEY_RADAR_LAYER_TRAFFIC)) {
                radarLayerTraffic = (Boolean) allEntries.get(KEY_RADAR_LAYER_TRAFFIC);
            }
            if (allEntries.containsKey(KEY_RADAR_LAYER_RADAR)) {
                radarLayerRadar = (Boolean) allEntries.get(KEY_RADAR_LAYER_RADAR);
            }
            if (allEntries.containsKey(KEY_RADAR_LAYER_CURRENT_LOCATION)) {
                radarLayerCurrentLocation = (Boolean) allEntries.get(KEY_RADAR_LAYER_CURRENT_LOCATION);
            }
            if (allEntries.containsKey(KEY_RADAR_LAYER_OBF)) {
                radarLayerOBF = (Boolean) allEntries.get(KEY_RADAR_LAYER_OBF);
            }
            if (allEntries.containsKey(KEY_UNITS_TEMPERATURE)) {
                userTemperature = (String) allEntries.get(KEY_UNITS_TEMPERATURE);
            }
            if (allEntries.containsKey(KEY_UNITS_WIND_SPEED)) {
                userWindSpeed = (String) allEntries.get(KEY_UNITS_WIND_SPEED);
            }
            if (allEntries.containsKey(KEY_UNITS_RAINFALL)) {
                userRainfall = (String) allEntries.get(KEY_UNITS_RAINFALL);
            }
            if (allEntries.containsKey(KEY_PRO_LOGIN_USERNAME)) {
                userEmail = (String) allEntries.get(KEY_PRO_LOGIN_USERNAME);
            }
            if (allEntries.containsKey(KEY_PRO_LOGIN_PASSWORD)) {
                userPassword = (String) allEntries.get(KEY_PRO_LOGIN_PASSWORD);
            }
            if (allEntries.containsKey(KEY_PRO_LOGIN_AUTHENTICATED)) {
                userAuth = (Integer) allEntries.get(KEY_PRO_LOGIN_AUTHENTICATED);
            }
            if (allEntries.containsKey(KEY_PRO_LOGIN_CHECK)) {
                userAuthCheck = (Long) allEntries.get(KEY_PRO_LOGIN_CHECK);
            }
            if (allEntries.containsKey(KEY_RADAR_HIGH_RES)) {
                highResRadar = (Boolean) allEntries.get(KEY_RADAR_HIGH_RES);
            }
            if (allEntries.containsKey(KEY_RADAR_SPEED)) {
                radarSpeed = (String) allEntries.get(KEY_RADAR_SPEED);
            }
            if (allEntries.containsKey(KEY_RADAR_DWELL)) {
                radarDwell = (String) allEntries.get(KEY_RADAR_DWELL);
            }
            if (allEntries.containsKey(KEY_RADAR_DURATION)) {
                radarDuration = (String) allEntries.get(KEY_RADAR_DURATION);
            }
            if (allEntries.containsKey(KEY_WARNINGS_PUSH)) {
                warningsPush = (Boolean) allEntries.get(KEY_WARNINGS_PUSH);
            }
            if (allEntries.containsKey(KEY_WARNINGS_SOUND)) {
                warningsSound = (Boolean) allEntries.get(KEY_WARNINGS_SOUND);
            }
            if (allEntries.containsKey(KEY_WARNINGS_VIBRATE)) {
                warningsVibrate = (Boolean) allEntries.get(KEY_WARNINGS_VIBRATE);
            }
            if (allEntries.containsKey(KEY_WARNINGS_LED)) {
                warningsLed = (Boolean) allEntries.get(KEY_WARNINGS_LED);
            }
            if (allEntries.containsKey(KEY_CURRENT_WEATHER)) {
                currentWeather = (String) allEntries.get(KEY_CURRENT_WEATHER);
            }
            if (allEntries.containsKey(KEY_SHOWN_FIRST_MENU)) {
                shownFirstMenu = (Boolean) allEntries.get(KEY_SHOWN_FIRST_MENU);
            }
            if (allEntries.containsKey(KEY_SHOWN_NEW_RADAR_DIALOG)) {
                shownNewRadarDialog = (Boolean) allEntries.get(KEY_SHOWN_NEW_RADAR_DIALOG);
            }
            if (allEntries.containsKey(KEY_CURRENT_NOTIFICATIONS_LOC_TYPE)) {
                currentNotificationsLocType = (String) allEntries.get(KEY_CURRENT_NOTIFICATIONS_LOC_TYPE);
            }
            if (allEntries.containsKey(KEY_CURRENT_NOTIFICATIONS_LOC_CODE)) {
                currentNotificationsLocCode = (String) allEntries.get(KEY_CURRENT_NOTIFICATIONS_LOC_CODE);
            }
            if (allEntries.containsKey(KEY_WARNINGS_LOC_TYPE)) {
                warningLocType = (String) allEntries.get(KEY_WARNINGS_LOC_TYPE);
            }
            if (allEntries.containsKey(KEY_WARNINGS_LOC_CODE)) {
                warningLocCode = (String) allEntries.get(KEY_WARNINGS_LOC_CODE);
            }
            if (allEntries.containsKey(KEY_CURRENT_WEATHER_MY_LOCATION)) {
                currentWeatherMyLocation = (Boolean) allEntries.get(KEY_CURRENT_WEATHER_MY_LOCATION);
            }
            if (allEntries.containsKey(KEY_COMPOSITE_RADAR)) {
                radarComposite = (Boolean) allEntries.get(KEY_COMPOSITE_RADAR);
            }
            if (allEntries.containsKey(KEY_WZ_API_URL)) {
                wzApiUrl = (String) allEntries.get(KEY_WZ_API_URL);
            }
            // Cache the ad provider information if it exists
            for (String key : allEntries.keySet()) {
                // Keys that begin with "AdProvider_" are kept, which covers the per-priority
                // entries written by setAdProviders. The "AdProviders" flag does not begin with
                // that prefix and is matched by name.
                if (!TextUtils.isEmpty(key) && (key.startsWith(KEY_AD_PROVIDER_PREFIX)
                        || key.equals(KEY_AD_PROVIDERS))) {
                    // Values are kept as text and parsed back with Integer.parseInt below. A value
                    // under this prefix that is not an integer is logged and dropped rather than
                    // restored.
                    String[] providerInfo = {key, String.valueOf(allEntries.get(key))};
                    adProviderInfo.add(providerInfo);
                }
            }
            // clear() on an Editor is applied before any put in the same commit, whatever order
            // they are called in. That is why the values put back below survive. Every value to
            // keep must already have been read from allEntries above, because after this commit
            // anything not put back is gone.
            prefs.clear();
            // Restore the location before anything else
            prefs.putString(KEY_DEFAULT_LOC_TYPE, defaultLocType).putString(KEY_DEFAULT_LOC_CODE, defaultLocCode);
            // Repopulate the saved preferences
            prefs.putInt(KEY_GARVILOR_VERSION, garvilorVersion);
            // Also -1 when no changelog had been marked. Since -1 never equals the value from
            // getAppVersionCode, which is the version code or 0, isChangelogPending returns true
            // after such a reset.
            prefs.putInt(KEY_SHOWN_CHANGELOG, shownChangelog);
            if (radarLayerLightningVisible != null) {
                prefs.putBoolean(KEY_RADAR_LAYER_LIGHTNING, radarLayerLightningVisible);
            }
            if (radarLayerNationalLightningVisible != null) {
                prefs.putBoolean(KEY_RADAR_LAYER_NATIONAL_LIGHTNING, radarLayerNationalLightningVisible);
            }
            if (radarLayerLocations != null) {
                prefs.putBoolean(KEY_RADAR_LAYER_LOCATIONS, radarLayerLocations);
            }
            if (radarLayerRadar != null) {
                prefs.putBoolean(KEY_RADAR_LAYER_RADAR, radarLayerRadar);
            }
            if (radarLayerOBF != null) {
                prefs.putBoolean(KEY_RADAR_LAYER_OBF, radarLayerOBF);
            }
            if (radarLayerTerrain != null) {
                prefs.putBoolean(KEY_RADAR_LAYER_TERRAIN, radarLayerTerrain);
            }
            if (radarLayerTraffic != null) {
                prefs.putBoolean(KEY_RADAR_LAYER_TRAFFIC, radarLayerTraffic);
            }
            if (radarLayerSatellite != null) {
                prefs.putBoolean(KEY_RADAR_LAYER_SATELLITE, radarLayerSatellite);
            }
            if (radarLayerCurrentLocation != null) {
                prefs.putBoolean(KEY_RADAR_LAYER_CURRENT_LOCATION, radarLayerCurrentLocation);
            }
            // String settings are restored only when non-empty, so an empty string stored under
            // any of these keys is dropped by a reset. wzApiUrl below is checked only for null and
            // is kept even when empty.
            if (!TextUtils.isEmpty(radarZoomLevel)) {
                prefs.putString(KEY_RADAR_ZOOM_LEVEL, radarZoomLevel);
            }
            if (!TextUtils.isEmpty(radarBaseMap)) {
                prefs.putString(KEY_RADAR_BASE_MAP, radarBaseMap);
            }
            if (!TextUtils.isEmpty(userTemperature)) {
                prefs.putString(KEY_UNITS_TEMPERATURE, userTemperature);
            }
            if (!TextUtils.isEmpty(userWindSpeed)) {
                prefs.putString(KEY_UNITS_WIND_SPEED, userWindSpeed);
            }
            if (!TextUtils.isEmpty(userRainfall)) {
                prefs.putString(KEY_UNITS_RAINFALL, userRainfall);
            }
            if (!TextUtils.isEmpty(userEmail)) {
                prefs.putString(KEY_PRO_LOGIN_USERNAME, userEmail);
            }
            if (!TextUtils.isEmpty(userPassword)) {
                prefs.putString(KEY_PRO_LOGIN_PASSWORD, userPassword);
            }
            // -1 means the key was not read. A stored negative auth flag or check time is dropped
            // by a reset just like an absent one.
            if (userAuth > -1) {
                prefs.putInt(KEY_PRO_LOGIN_AUTHENTICATED, userAuth);
            }
            if (userAuthCheck > -1) {
                prefs.putLong(KEY_PRO_LOGIN_CHECK, userAuthCheck);
            }
            if (highResRadar != null) {
                prefs.putBoolean(KEY_RADAR_HIGH_RES, highResRadar);
            }
            if (!TextUtils.isEmpty(radarSpeed)) {
                prefs.putString(KEY_RADAR_SPEED, radarSpeed);
            }
            if (!TextUtils.isEmpty(radarDwell)) {
                prefs.putString(KEY_RADAR_DWELL, radarDwell);
            }
            if (!TextUtils.isEmpty(radarDuration)) {
                prefs.putString(KEY_RADAR_DURATION, radarDuration);
            }
            if (warningsPush != null) {
                prefs.putBoolean(KEY_WARNINGS_PUSH, warningsPush);
            }
            if (warningsSound != null) {
                prefs.putBoolean(KEY_WARNINGS_SOUND, warningsSound);
            }
            if (warningsVibrate != null) {
                prefs.putBoolean(KEY_WARNINGS_VIBRATE, warningsVibrate);
            }
            if (warningsLed != null) {
                prefs.putBoolean(KEY_WARNINGS_LED, warningsLed);
            }
            if (!TextUtils.isEmpty(currentWeather)) {
                prefs.putString(KEY_CURRENT_WEATHER, currentWeather);
            }
            if (shownFirstMenu != null) {
                prefs.putBoolean(KEY_SHOWN_FIRST_MENU, shownFirstMenu);
            }
            if (shownNewRadarDialog != null) {
                prefs.putBoolean(KEY_SHOWN_NEW_RADAR_DIALOG, shownNewRadarDialog);
            }
            if (!TextUtils.isEmpty(currentNotificationsLocType)) {
                prefs.putString(KEY_CURRENT_NOTIFICATIONS_LOC_TYPE, currentNotificationsLocType);
            }
            if (!TextUtils.isEmpty(currentNotificationsLocCode)) {
                prefs.putString(KEY_CURRENT_NOTIFICATIONS_LOC_CODE, currentNotificationsLocCode);
            }
            if (!TextUtils.isEmpty(warningLocType)) {
                prefs.putString(KEY_WARNINGS_LOC_TYPE, warningLocType);
            }
            if (!TextUtils.isEmpty(warningLocCode)) {
                prefs.putString(KEY_WARNINGS_LOC_CODE, warningLocCode);
            }
            if (currentWeatherMyLocation != null) {
                prefs.putBoolean(KEY_CURRENT_WEATHER_MY_LOCATION, currentWeatherMyLocation);
            }
            if (radarComposite != null) {
                prefs.putBoolean(KEY_COMPOSITE_RADAR, radarComposite);
            }
            if (wzApiUrl != null) {
                prefs.putString(KEY_WZ_API_URL, wzApiUrl);
            }
            // Add ad provider information back in
            String[] providerHolder = null;
            int providerIndex = -1;
            for (int i = 0; i < adProviderInfo.size(); i++) {
                providerHolder = adProviderInfo.get(i);
                try {
                    providerIndex = Integer.parseInt(providerHolder[1]);
                    prefs.putInt(providerHolder[0], providerIndex);
                    AppLog.logDebug(Log.DEBUG, LOG_TAG, "Restored saved preference: " + providerHolder[0] + ", " +
                            "" + providerHolder[1]);
                } catch (NumberFormatException e) {
                    AppLog.logDebug(Log.DEBUG, LOG_TAG, "Could not restore ad provider preference");
                }
            }
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Returns a widget configuration built from the instance-specific configuration parameters.
     *
     * @param context
     * 		The application context
     * @param appWidgetId
     * 		The widget id
     * @return A WidgetConfig instance describing the configuration of the widget with
     * 		id {@code appWidgetId}.
     */
    public WidgetConfig getWidgetConfig(Context context, int appWidgetId) {
        WidgetConfig widgetConfig = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            // A WidgetConfig is returned even for an unknown id: configured false, type 0, null
            // type and code, and useCurrentLocation false. isWidgetUseCurrentLocation defaults to
            // true for the same missing key. The clock font is app-wide, not per widget.
            int widgetType = prefs.getInt(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_TYPE, 0);
            String locType = prefs.getString(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_LOC_TYPE, null);
            String locCode = prefs.getString(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_LOC_CODE, null);
            boolean configured = prefs.getBoolean(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_CONFIGURED, false);
            boolean useCurrentLocation = prefs.getBoolean(KEY_WIDGET_PREFIX + appWidgetId + KEY_WIDGET_USE_CURRENT_LOCATION, false);
            String clockFont = prefs.getString(KEY_WIDGET_CLOCK_FONT, "system");
            widgetConfig = new WidgetConfig(configured, widgetType, locType, locCode, useCurrentLocation);
            widgetConfig.setClockFont(clockFont);
        }
        return widgetConfig;
    }

    /**
     * Returns the widget update frequency in minutes.
     *
     * @param context
     * 		The application context
     * @return The widget update frequency in minutes, 60 by default.
     */
    public int getWidgetUpdateFrequency(Context context) {
        int minutes = 60;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            // 60 is the default both here and in the migration, so an unset frequency and an
            // unrecognised old string give the same schedule.
            minutes = prefs.getInt(KEY_WIDGET_UPDATE_FREQUENCY, 60);
        }
        return minutes;
    }

    /**
     * Returns true if the widget clock app is set to use the default, false if the user has
     * set a custom clock app to launch when the clock is clicked
     *
     * @param context
     * 		The application context
     * @return {@code true} if the widget should launch the default clock app, {@code false} if the
     * 		user has defined a custom clock app to launch.
     */
    public boolean isWidgetClockAppUseDefault(Context context) {
        boolean isDefault = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            isDefault = prefs.getBoolean(KEY_WIDGET_CLOCK_APP_USE_DEFAULT, true);
        }
        return isDefault;
    }

    /**
     * Returns the minute of the hour at which widgets are updated.
     *
     * @param context
     * 		The application context
     * @return The widget update minute or -1 if the minute is not currently set
     */
    public int getWidgetUpdateMinute(Context context) {
        // -1 means the minute was never stored. setWidgetUpdateMinute rejects negative values, and
        // resetPreferences drops this key.
        int minute = -1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            minute = prefs.getInt(KEY_WIDGET_UPDATE_MINUTE, -1);
        }
        return minute;
    }

    /**
     * Returns {@code true} if the radar composite image is enabled.
     *
     * @param context
     * 		The application context
     * @return A boolean indicating whether the radar composite image is enabled.
     */
    public boolean isCompositeRadar(Context context) {
        boolean isCompositeRadar = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            isCompositeRadar = prefs.getBoolean(KEY_COMPOSITE_RADAR, false);
        }
        return isCompositeRadar;
    }

    /**
     * Returns the API environment name.
     *
     * @param context
     * 		The application context
     * @return Always "live"
     */
    public String getApiEnvironment(Context context) {
        // Ignores both the context and the stored WZAPIURL value, and always returns "live".
        String environment = "live";
        return environment;
    }

    /**
     * Sets the widget update minute.
     *
     * @param context
     * 		The application context
     * @param minute
     * 		A non-negative integer indicating the minute of the hour to perform updates
     * @return {@code true} if the minute was set successfully
     */
    public boolean setWidgetUpdateMinute(Context context, int minute) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Only a negative value is rejected. Values of 60 or more are stored as given.
        if (prefs != null && minute >= 0) {
            prefs.putInt(KEY_WIDGET_UPDATE_MINUTE, minute);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Sets the ProLogin user authentication flag and stores the time of the check.
     *
     * @param context
     * 		The application context
     * @param authCode
     * 		The authentication code returned by the server.
     * @return {@code true} if the flag was set.
     */
    public boolean setProLoginAuthenticated(Context context, int authCode) {
        boolean success = false;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (prefs != null) {
            // Wall-clock milliseconds since the epoch. It is stored in the same commit as the
            // code, so the flag and the time of its check always change together.
            long currentMillis = System.currentTimeMillis();
            prefs.putInt(KEY_PRO_LOGIN_AUTHENTICATED, authCode);
            prefs.putLong(KEY_PRO_LOGIN_CHECK, currentMillis);
            success = prefs.commit();
        }
        return success;
    }

    /**
     * Returns the WZ ProLogin user authentication flag.
     *
     * @param context
     * 		The application context
     * @return The stored authentication flag, or -1 if none is stored
     */
    public int getProLoginAuthenticated(Context context) {
        int isAuthenticated = -1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            // -1 is returned when no flag is stored. resetPreferences also drops a stored value
            // below 0, so negative codes do not survive a reset.
            isAuthenticated = prefs.getInt(KEY_PRO_LOGIN_AUTHENTICATED, -1);
        }
        return isAuthenticated;
    }

    /**
     * Returns the WZ ProLogin authentication user name and password.
     *
     * @param context
     * 		The application context
     * @return An array holding exactly 2 strings describing the format:
     * 		<ul>
     * 			<li>index 0: (String) username</li>
     * 			<li>index 1: (String) password</li>
     * 		</ul>
     */
    public String[] getProLoginCredentials(Context context) {
        // Both entries are empty strings when nothing is stored, and the array always has length
        // 2.
        String username = "";
        String password = "";
        String[] credentials = {username, password};
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            username = prefs.getString(KEY_PRO_LOGIN_USERNAME, "");
            password = prefs.getString(KEY_PRO_LOGIN_PASSWORD, "");
        }
        credentials[0] = username;
        credentials[1] = password;
        return credentials;
    }

    /**
     * Performs an upsert into the location preferences. The location preferences must only contain one
     * entry per priority setting.
     *
     * @param loctype
     * 		The location type string to store in the location preferences
     * @param loccode
     * 		The location code string to store in the location preferences
     * @param priority
     * 		The priority index that the preference should be stored in the table
     * @return The number of corresponding rows affected by this operation
     */
    private int upsertLocationPreference(Context context, String loctype, String loccode, int priority) {
        // Updates by priority first and inserts only if no row was updated. Priority is an int, so
        // concatenating it into the selection needs no quoting. Returns the update count, 1 for an
        // insert that returned a URI, or 0 if both failed. If several rows share the priority, all
        // of them are overwritten and the count is above 1.
        int rowsAffected = 0;
        ContentValues values = new ContentValues();
        values.put("code", loccode);
        values.put("type", loctype);
        values.put("priority", priority);
        // Try an upsert. Priority is required to be unique.
        // First, try to replace the record by priority
        rowsAffected = context.getContentResolver().update(GarvilorUtils.getLocationPreferencesUri(context), values,
                "priority=" + priority, null);
        // If the record was not replaced, then it doesn't exist, so create it
        if (rowsAffected <= 0) {
            Uri resultUri = context.getContentResolver().insert(GarvilorUtils.getLocationPreferencesUri(context), values);
            if (resultUri != null) {
                rowsAffected = 1;
            }
        }

        return rowsAffected;
    }

    /**
     * Replaces the list of location preferences currently saved in the database with the
     * given array list of LayerOption items;
     *
     * @param context activity context
     * @param listOfLocationSettings array list of LayerOption items to persist to the database
     */
    public void replaceLocationPreferences(Context context, ArrayList<LayerOption> listOfLocationSettings) {

        // Every row is deleted before inserting, so an empty list leaves the table empty. Insert
        // results are not checked.
        deleteLocationPreferences(context);

        ContentValues values = new ContentValues();
        for (LayerOption locationSetting : listOfLocationSettings) {
            // The same ContentValues is reused. It is cleared each pass so no column carries over
            // from the previous option.
            values.clear();
            values.put("code", locationSetting.getCode());
            // The option's name goes into the "type" column. getLocationPreferences reads it back
            // into setName.
            values.put("type", locationSetting.getName());
            values.put("priority", locationSetting.getIndex());

            AppLog.logDebug(Log.DEBUG, LOG_TAG,
                            "Adding location preference: " + locationSetting.getName() + ", " + locationSetting.getCode()
                                            + ", " + locationSetting.getIndex());
            context.getContentResolver().insert(GarvilorUtils.getLocationPreferencesUri(context), values);
        }
    }

    /**
     * Queries the location preferences provider for a list of LayerOption instances, ordered by
     * ascending priority. These should not be confused with layers that belong to radar or other overlays.
     *
     * @param context
     * 		The application context
     * @return ArrayList of Layer instances representing the information currently in the location preferences table
     */
    public ArrayList<LayerOption> getLocationPreferences(Context context) {
        // Ordered by ascending priority, so the first element is the lowest priority number. A
        // null cursor gives an empty list.
        String[] projection = {"type", "code", "priority"};
        Uri uri = GarvilorUtils.getLocationPreferencesUri(context);

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                    "priority ASC");

        ArrayList<LayerOption> options = new ArrayList<LayerOption>();
        while (cursor != null && cursor.moveToNext()) {
            LayerOption option = new LayerOption();
            option.setName(cursor.getString(cursor.getColumnIndex("type")));
            option.setCode(cursor.getString(cursor.getColumnIndex("code")));
            option.setIndex(cursor.getInt(cursor.getColumnIndex("priority")));
            options.add(option);
        }

        // Ensure that the result cursor is properly disposed in the event that there are no rows
        if (cursor != null) {
            cursor.close();
        }
        return options;
    }


    /**
     * Returns the lowest priority location as stored in the location preferences provider.
     *
     * @param context
     * 		The application context
     * @return The location with the highest priority number in the location preferences provider, as a
     * 		LayerOption instance.
     */
    private LayerOption getLowestPriorityLocation(Context context) {
        // Lowest priority means the highest priority number. The descending sort puts that row
        // first, and only that row is read.
        String[] projection = {"type", "code", "priority"};
        Uri uri = GarvilorUtils.getLocationPreferencesUri(context);
        LayerOption option = null;

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                "priority DESC");

        if (cursor != null && cursor.moveToFirst()) {
            option = new LayerOption();
            option.setName(cursor.getString(cursor.getColumnIndex("type")));
            option.setCode(cursor.getString(cursor.getColumnIndex("code")));
            option.setIndex(cursor.getInt(cursor.getColumnIndex("priority")));
        }

        // Ensure that the result cursor is properly disposed in the event that there are no rows
        if (cursor != null) {
            cursor.close();
        }
        AppLog.logDebug(Log.DEBUG, LOG_TAG,
                        "Lowest location Preference: " + option.getName() + ", " + option.getCode() + ", "
                                        + option.getIndex());
        return option;
    }

    /**
     * Adds a new location to the location preferences array.
     *
     * @param context
     * 		The application context
     * @param location
     * 		A non-null location instance describing the location type and code to add or replace
     * 		in the location preferences database. After adding the location, the priority is
     * 		incremented.
     * @return {@code true} if the location was successfully added to the location preferences list
     */
    public boolean addLocationPreference(Context context, GarvilorLocation location) {
        // A new location gets the highest stored priority plus one, e.g. stored 0, 1 and 4 give 5;
        // gaps are not filled. A location with the same type and code is rejected before any
        // write. Any exception while reading the current lowest row falls back to priority 0. A
        // location stored at priority 0 also becomes the default.
        int priority = 0;
        int rowsAffected = 0;
        boolean success = false;
        if (!isLocationPreferenceSaved(context, location)) {
            try {
                priority = getLowestPriorityLocation(context).getIndex() + 1;
            }
            catch (Exception e) {
                AppLog.logDebug(Log.DEBUG, LOG_TAG, "Could not fetch any location preferences");
                priority = 0;
            }

            if (location != null && location.getLocCode() != null && location.getLocType() != null) {
                // Set the location preference. Replace if it already exists.
                rowsAffected = upsertLocationPreference(context, location.getLocType(), location.getLocCode(), priority);
                if (rowsAffected > 0) {
                    AppLog.logDebug(Log.DEBUG, LOG_TAG, "Location preference set: " + location.getLocType() + ", "
                            + location.getLocCode() + ", " + priority);
                    success = true;
                    // If there are no locations saved, set this one as the default location
                    if (priority == 0) {
                        setDefaultLocation(context, location);
                    }
                } else {
                    AppLog.logWarningWithTrace(LOG_TAG, "Location not added to preferences", null);
                }
            }
        } else {
            AppLog.logDebug(Log.DEBUG, LOG_TAG, "Location " + location.getName() + " is already in favourites");
        }
        return success;
    }

    /**
     * Checks whether the location is already saved in the location preferences.
     *
     * @param context
     * 		The application context
     * @param location
     * 		The location to look up by type and code
     * @return {@code true} if a location preference with the same type and code exists
     */
    private boolean isLocationPreferenceSaved(Context context, GarvilorLocation location) {
        String selection;
        String[] selectionArgs;
        String[] projection = {"priority"};
        Uri uri = GarvilorUtils.getLocationPreferencesUri(context);
        boolean isSaved = false;

        // Type and code are bound through selectionArgs, and a row matches only when both are
        // equal.
        selection = "type=? AND code=?";
        selectionArgs = new String[]{location.getLocType(), location.getLocCode()};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            isSaved = true;
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isSaved;
    }

    /**
     * Clears all location preferences.
     *
     * @param context
     * 		The application context
     */
    private void deleteLocationPreferences(Context context) {
        // The null selection deletes every row in the location preferences table.
        context.getContentResolver().delete(GarvilorUtils.getLocationPreferencesUri(context), null, null);
    }

    /**
     * Gets the saved default location for the app.
     * <p>
     * This location is obtained from the shared preferences using "LocType" for the
     * location type and "LocCode" for the location code.
     *
     * @param context
     *      An Android context (either activity or application) for accessing preferences
     * @return
     *      A String array of length 2 containing the the Garvilor location type and
     *      location code in that order, each {@code null} if not set
     */
    public String[] getDefaultLocation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Entries are null when never set and empty strings after a resetPreferences. After
        // setDefaultLocation with the current location, both are "mylocation".
        String locationType = prefs.getString(KEY_DEFAULT_LOC_TYPE, null);
        String locationCode = prefs.getString(KEY_DEFAULT_LOC_CODE, null);
        String[] locationData = new String[]{locationType, locationCode};
        return locationData;
    }

    /**
     * Returns an array describing the location type and code.
     *
     * @param context
     * 		The app context
     * @return An array containing exactly 2 strings, the first being the location type and second
     * 		being the location code
     */
    public String[] getCurrentNotificationsLocation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String locationType = prefs.getString(KEY_CURRENT_NOTIFICATIONS_LOC_TYPE, null);
        String locationCode = prefs.getString(KEY_CURRENT_NOTIFICATIONS_LOC_CODE, null);
        String[] locationData = new String[]{locationType, locationCode};
        return locationData;
    }

    /**
     * Returns the boolean preference specifying whether the saved current weather location preference is
     * 'my location' or a selected location.
     *
     * @param context
     * 		The app context
     * @return {@code true} if the preference specifies that the current weather observations should display
     * 		'my location'. Otherwise, the selected location should be used.
     */
    public boolean isCurrentWeatherMyLocation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset key means "my location".
        boolean isMyLocation = prefs.getBoolean(KEY_CURRENT_WEATHER_MY_LOCATION, true);
        return isMyLocation;
    }

    /**
     * Returns the current weather in the form of a string.
     *
     * @param context
     * 		The app context
     * @return The saved current weather type, or {@code null} if not set
     */
    public String getCurrentWeather(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentWeatherType = prefs.getString(KEY_CURRENT_WEATHER, null);
        return currentWeatherType;

    }

    /**
     * Returns {@code true} if push notifications are enabled for warnings.
     *
     * @param context
     * 		The app context
     * @return {@code true} if push notifications are enabled.
     */
    public boolean isWarningsPush(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Push defaults to off. Sound and LED default to on and vibrate to off, so an unset key
        // does not mean false for every warning option.
        boolean isPush = prefs.getBoolean(KEY_WARNINGS_PUSH, false);
        return isPush;
    }

    /**
     * Returns {@code true} if the warnings sound option is enabled.
     *
     * @param context
     * 		The app context
     * @return {@code true} if warnings sound is set to true
     */
    public boolean isWarningsSound(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isSound = prefs.getBoolean(KEY_WARNINGS_SOUND, true);
        return isSound;
    }

    /**
     * Returns {@code true} if the warnings vibrate option is enabled.
     *
     * @param context
     * 		The app context
     * @return {@code true} if warnings vibrate is set to true
     */
    public boolean isWarningsVibrate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isVibrate = prefs.getBoolean(KEY_WARNINGS_VIBRATE, false);
        return isVibrate;
    }

    /**
     * Returns {@code true} if the warnings LED option is enabled.
     *
     * @param context
     * 		The app context
     * @return {@code true} if warnings LED is set to true
     */
    public boolean isWarningsLed(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isLed = prefs.getBoolean(KEY_WARNINGS_LED, true);
        return isLed;
    }

    /**
     * Gets the saved location for warnings notifications.
     *
     * @param context
     * 		The app context
     * @return An array containing the location type and location code respectively. If the location
     *        type or code do not exist, the corresponding entry is {@code null}.
     */
    public String[] getWarningsLocation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String locType = prefs.getString(KEY_WARNINGS_LOC_TYPE, null);
        String locCode = prefs.getString(KEY_WARNINGS_LOC_CODE, null);
        String[] warningsLocation = {locType, locCode};
        return warningsLocation;
    }

    /**
     * Gets the location type and code of the widget.
     *
     * @param context
     *            The context for the shared preferences
     * @param widgetId
     *            The widget id
     * @return A string array with 2 items - location type and location code
     */
    public String[] getWidgetLocation(Context context, int widgetId) {
        String[] locationInfo = new String[2];
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses getWidgetKey, which builds the same key the setters build inline, e.g.
        // "Widget_42_LocType".
        String locationType = prefs.getString(getWidgetKey(widgetId, KEY_WIDGET_LOC_TYPE), null);
        String locationCode = prefs.getString(getWidgetKey(widgetId, KEY_WIDGET_LOC_CODE), null);
        locationInfo[0] = locationType;
        locationInfo[1] = locationCode;
        return locationInfo;
    }

    /**
     * Gets whether the widget is using current location.
     *
     * @param context
     * 		Application context
     * @param widgetId
     * 		The widget id
     * @return {@code true} if the specified widget id is set to use current location, {@code false}
     * 		if the specified widget id is set to use user-selected location
     */
    public boolean isWidgetUseCurrentLocation(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, while getWidgetConfig reads the same missing key as false.
        boolean isCurrent = prefs.getBoolean(getWidgetKey(widgetId, KEY_WIDGET_USE_CURRENT_LOCATION), true);
        return isCurrent;
    }

    /**
     * Gets the string describing the current widget list type.
     *
     * @param context
     * 		Application context
     * @param widgetId
     * 		The widget id
     * @return The list type string, "hourly" by default
     */
    public String getWidgetListType(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // "hourly" is returned until setWidgetListType stores a non-empty value.
        // clearWidgetPreferences does not remove the stored value.
        String type = prefs.getString(getWidgetKey(widgetId, KEY_WIDGET_LIST_TYPE), "hourly");
        return type;
    }

    /**
     * Gets the string key describing the current centre panel type.
     *
     * @param context
     * 		Application context
     * @param widgetId
     * 		The widget id
     * @return The centre panel type string, "clock" by default
     */
    public String getWidgetCentrePanel(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String type = prefs.getString(getWidgetKey(widgetId, KEY_WIDGET_CENTRE_PANEL), "clock");
        return type;
    }

    /**
     * Checks whether the widget is set to use the clock for the middle widget panel.
     *
     * @param context
     * 		The app context
     * @param holderIndex
     * 		The widget id
     * @return {@code true} if the widget settings specify that they should use a clock
     *        or {@code false} otherwise
     */
    public boolean isWidgetCentrePanelClock(Context context, int holderIndex) {
        boolean isClock = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String clockKey = "clock";
        // An unset centre panel reads as "clock", so a widget with nothing stored counts as a
        // clock widget.
        String clockValue = prefs.getString(getWidgetKey(holderIndex, KEY_WIDGET_CENTRE_PANEL), clockKey);
        isClock = clockKey.equals(clockValue);
        return isClock;
    }

    /**
     * Returns a string describing the background colour of the widget.
     *
     * @param context
     * 		The application context
     * @param widgetId
     * 		The unique widget instance id
     * @return The colour string, "black" by default
     */
    public String getWidgetBackgroundColor(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String color = prefs.getString(getWidgetKey(widgetId, KEY_WIDGET_BACKGROUND_COLOR), "black");
        return color;

    }

    /**
     * Returns a key string for a widget index ahead of a preference item.
     *
     * @param widgetId
     * 		The widget id
     * @param key
     * 		The key for the preference, should begin with _
     * @return The new key
     */
    public static String getWidgetKey(int widgetId, String key) {
        // Example: id 42 and "_LocType" give "Widget_42_LocType". The setters build the same form
        // inline, so the prefix and suffixes must stay in step with them.
        StringBuilder builder = new StringBuilder();
        builder.append(KEY_WIDGET_PREFIX)
                .append(widgetId)
                .append(key);
        return builder.toString();
    }
}
