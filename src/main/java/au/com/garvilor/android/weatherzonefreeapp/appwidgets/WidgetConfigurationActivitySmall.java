/*
 * Saves a WidgetConfig built from 1 and the location choice under this widget's id.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import au.com.garvilor.android.weatherzonefreeapp.model.WidgetConfig;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;

public class WidgetConfigurationActivitySmall extends WidgetConfigurationActivity {


    @Override
    void applyLocationChoice(boolean useMyLocation) {
        WidgetConfig widgetConfig = new WidgetConfig(true, 1, useMyLocation);
        AppPreferences.getInstance().setWidgetConfig(getApplicationContext(), widgetId, widgetConfig);
    }
}
