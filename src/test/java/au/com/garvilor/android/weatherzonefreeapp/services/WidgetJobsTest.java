package au.com.garvilor.android.weatherzonefreeapp.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.AppTestSupport;
import au.com.garvilor.android.weatherzonefreeapp.model.WidgetConfig;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzoneplus.GarvilorWidgetProviderLarge;
import au.com.garvilor.android.weatherzoneplus.GarvilorWidgetProviderSmall;
import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.android.weatherzonefreeapp.LocationsSearchActivity;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WidgetConfigurationActivityFlatLarge;
import au.com.garvilor.android.weatherzonefreeapp.preferences.CacheWriter;
import au.com.garvilor.stub.WeatherStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    @Test
    public void hostUpdateFillsTheSmallWidgetWithItsPlace() {
        WeatherStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ComponentName provider = new ComponentName(app, GarvilorWidgetProviderSmall.class);
        shadowOf(manager).bindAppWidgetId(11, provider);
        AppPreferences.getInstance().setWidgetConfig(app, 11,
                new WidgetConfig(true, 1, "APLOC", "9771", false));

        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {11});
        app.sendBroadcast(update);
        runStartedServices(app);

        final View view = shadowOf(manager).getViewFor(11);
        String text = AppTestSupport.visibleText(view);
        System.out.println("WIDGET:\n" + text);
        assertTrue(text, text.contains("Geelong"));
    }

    @Test
    public void savedSetupIsWhatTheNextUpdateUses() throws Exception {
        WeatherStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).bindAppWidgetId(21, new ComponentName(app, GarvilorWidgetProviderLarge.class));
        android.os.Bundle size = new android.os.Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 320);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 200);
        manager.updateAppWidgetOptions(21, size);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigurationActivityFlatLarge.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 21);
        WidgetConfigurationActivityFlatLarge setup =
                Robolectric.buildActivity(WidgetConfigurationActivityFlatLarge.class, configure).setup().get();
        android.preference.SwitchPreference myLocation =
                (android.preference.SwitchPreference) setup.findPreference("MyLocation");
        if (myLocation.getOnPreferenceChangeListener().onPreferenceChange(myLocation, false)) {
            myLocation.setChecked(false);
        }
        // Location: the place search opened from the screen returns Canberra.
        android.preference.Preference location = setup.findPreference("Location");
        location.getOnPreferenceClickListener().onPreferenceClick(location);
        Intent search = shadowOf(setup).getNextStartedActivityForResult().intent;
        LocationsSearchActivity searchActivity =
                Robolectric.buildActivity(LocationsSearchActivity.class, search).setup().get();
        searchActivity.onLocationSelected(CacheWriter.getInstance().getLocation(app, "APLOC", "9772"));
        final LocationsSearchActivity finished = searchActivity;
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return finished.isFinishing();
            }
        }, 5000);
        shadowOf(setup).receiveResult(search, shadowOf(searchActivity).getResultCode(),
                shadowOf(searchActivity).getResultIntent());
        choose(setup, "CentrePanel", "forecast");
        choose(setup, "ListType", "daily");
        setup.findViewById(R.id.widget_config_save_button).performClick();
        runStartedServices(app);

        View view = shadowOf(manager).getViewFor(21);
        String text = AppTestSupport.visibleText(view);
        System.out.println("WIDGET:\n" + text);
        assertTrue(text, text.contains("Canberra"));
    }

    private static void choose(android.preference.PreferenceActivity screen, String key, String value) {
        android.preference.ListPreference pref = (android.preference.ListPreference) screen.findPreference(key);
        if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) {
            pref.setValue(value);
        }
    }

    /**
     * Delivers the pending broadcasts and runs the app's IntentServices they start, each on its
     * own worker as the system would, until none is left.
     */
    static void runStartedServices(Application app) {
        for (int round = 0; round < 20; round++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) {
                return;
            }
            Class<?> type;
            try {
                type = Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (!android.app.IntentService.class.isAssignableFrom(type)) {
                continue;
            }
            final android.app.IntentService service = (android.app.IntentService) Robolectric
                    .buildService(type.asSubclass(android.app.IntentService.class), next)
                    .create().startCommand(0, 1).get();
            assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
                public boolean holds() {
                    return shadowOf(service).isStoppedBySelf();
                }
            }, 20000));
        }
    }
}
