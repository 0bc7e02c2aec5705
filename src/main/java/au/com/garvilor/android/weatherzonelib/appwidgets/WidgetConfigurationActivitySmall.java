/*
 * Small widget variant of the configuration screen; it stores WidgetSettings built with 1 and the
 * location choice under the widgetId read in onCreate.
 */
package au.com.garvilor.android.weatherzonelib.appwidgets;

import au.com.garvilor.android.weatherzonelib.model.WidgetSettings;
import au.com.garvilor.android.weatherzonelib.prefs.AppSettings;

public class WidgetConfigurationActivitySmall extends WidgetConfigurationActivity {
    
    @Override
    final void saveWidgetSettings(final boolean isCurrentLocation) {
        WidgetSettings newSettings = new WidgetSettings(1, isCurrentLocation);
        AppSettings.getInstance().putWidgetSettings(getApplicationContext(), widgetId, newSettings);
    }
}
