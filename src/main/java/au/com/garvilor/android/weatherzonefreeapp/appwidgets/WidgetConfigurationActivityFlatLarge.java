/*
 * Configures one widget variant. It loads the widget_large_settings preference screen, and
 * applyMyLocation receives the location choice and writes the inherited settings fields to
 * AppPreferences.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import au.com.garvilor.android.weatherzonefreeapp.model.WidgetConfig;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzoneplus.R;

public class WidgetConfigurationActivityFlatLarge extends AbstractWidgetConfigActivity {

    @Override
    public void initWidgetSettings() {
        addPreferencesFromResource(R.xml.widget_large_settings);
    }

    @Override
    void applyMyLocation(boolean myLocation) {
        // The second argument differs between screens: this one passes 3, while the Small, Medium
        // and Large activities pass 1, 2 and 4.
        WidgetConfig widgetConfig =
                new WidgetConfig(true, 3, myLocation);

        // Save location, update frequency & widget config
        AppPreferences.getInstance().setWidgetLocation(
                getApplicationContext(),
                widgetId,
                selectedLocation);
        // Update frequency and the clock-app choices are saved without the widget id, so all
        // widgets share them. Location, config, list type, background colour and centre panel are
        // saved per widget.
        AppPreferences.getInstance().setWidgetUpdateFrequency(
                getApplicationContext(),
                updateFrequency);
        AppPreferences.getInstance().setWidgetConfig(
                getApplicationContext(),
                widgetId,
                widgetConfig);
        AppPreferences.getInstance().setWidgetClockApp(
                getApplicationContext(),
                clockAppPackage,
                clockAppClass);
        AppPreferences.getInstance().setWidgetClockAppUseDefault(
                getApplicationContext(), clockAppDefault);

        AppPreferences.getInstance().setWidgetListType(getApplicationContext(), widgetId, listType);
        AppPreferences.getInstance().setWidgetBackgroundColor(getApplicationContext(), widgetId, backgroundColor);
        AppPreferences.getInstance().setWidgetCentrePanel(getApplicationContext(), widgetId, centrePanel);

    }


}
