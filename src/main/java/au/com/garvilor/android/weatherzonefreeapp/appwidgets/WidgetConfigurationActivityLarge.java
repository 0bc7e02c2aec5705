/*
 * Saves a WidgetConfig built from 4 and the location choice under this widget's id, and logs
 * before saving.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.WidgetConfig;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public class WidgetConfigurationActivityLarge extends WidgetConfigurationActivity {


    @Override
    void applyLocationChoice(boolean useMyLocation) {
        WidgetConfig widgetConfig = new WidgetConfig(true, 4, useMyLocation);
        AppLog.logDebug(Log.DEBUG, "GarvilorWidgetConfigurationActivity", "Saving prefs");
        AppPreferences.getInstance().setWidgetConfig(getApplicationContext(), widgetId, widgetConfig);
    }
}
