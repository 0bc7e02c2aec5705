/*
 * Saves a WidgetConfig built from 2 and the location choice under this widget's id.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import au.com.garvilor.android.weatherzonefreeapp.model.WidgetConfig;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;

public class WidgetConfigurationActivityMedium extends WidgetConfigurationActivity {


    @Override
    void applyLocationChoice(boolean useMyLocation) {
        WidgetConfig widgetConfig = new WidgetConfig(true, 2, useMyLocation);
        AppPreferences.getInstance().setWidgetConfig(getApplicationContext(), widgetId, widgetConfig);
    }
}
