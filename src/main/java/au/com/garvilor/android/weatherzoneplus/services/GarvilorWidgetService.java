package au.com.garvilor.android.weatherzoneplus.services;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorActivity;
import au.com.garvilor.android.weatherzonefreeapp.services.WidgetUpdateService;
import au.com.garvilor.android.weatherzoneplus.GarvilorWidgetProvider;
import au.com.garvilor.android.weatherzoneplus.GarvilorWidgetProviderLarge;
import au.com.garvilor.android.weatherzoneplus.GarvilorWidgetProviderLargeClassic;
import au.com.garvilor.android.weatherzoneplus.GarvilorWidgetProviderSmall;
import au.com.garvilor.android.weatherzoneplus.appwidgets.GarvilorWidgetReceiver;

/**
 * The widget update service of this app: ties the shared widget logic to this app's four
 * providers, its widget receiver and its launcher activity.
 */
public class GarvilorWidgetService extends WidgetUpdateService {

    /**
     * Provider type codes: 0 large classic, 1 small, 2 medium, 3 large. Any other code is a
     * programming error.
     */
    @Override
    protected Class<?> getProviderClass(int widgetType) {
        switch (widgetType) {
            case 0:
                return GarvilorWidgetProviderLargeClassic.class;
            case 1:
                return GarvilorWidgetProviderSmall.class;
            case 2:
                return GarvilorWidgetProvider.class;
            case 3:
                return GarvilorWidgetProviderLarge.class;
            default:
                throw new IllegalArgumentException("Unknown widget provider type: " + widgetType);
        }
    }

    @Override
    protected Class<?> getMainActivityClass() {
        return GarvilorActivity.class;
    }

    @Override
    protected Class<?> getReceiverClass() {
        return GarvilorWidgetReceiver.class;
    }
}
