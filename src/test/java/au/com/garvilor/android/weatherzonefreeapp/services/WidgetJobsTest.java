/*
 * Starts the home-screen widget providers, their configuration activity and the bundle service the
 * way the widget host and the system would. It binds ids in the shadow AppWidgetManager, sends
 * update, delete and configure intents, and then runs whatever IntentServices those start through
 * runStartedServices. Results are read back from three places: the views the shadow manager
 * inflated for an id, the alarms the shadow AlarmManager holds and the values stored in
 * AppPreferences. setUp starts the local weather server before each test. updateWidget stores a
 * configured WidgetConfig before the update broadcast, because the provider draws from that stored
 * configuration. GarvilorServiceTest also uses runStartedServices.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.AppTestSupport;
import au.com.garvilor.android.weatherzonefreeapp.LocationsSearchActivity;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.ForecastWidgetService;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WidgetConfigurationActivityFlatLarge;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.model.WidgetConfig;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.preferences.CacheWriter;
import au.com.garvilor.android.weatherzoneplus.GarvilorWidgetProvider;
import au.com.garvilor.android.weatherzoneplus.GarvilorWidgetProviderLarge;
import au.com.garvilor.android.weatherzoneplus.GarvilorWidgetProviderSmall;
import au.com.garvilor.android.weatherzoneplus.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Home-screen widgets and their setup, started as the widget host starts them: its broadcasts to
 * the providers and the configuration screen opened with the widget's id.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    private Application app;
    private AppWidgetManager manager;

    @Before
    public void setUp() {
        // The server must be listening before any provider or service fetches, and every test here
        // reaches the network through one or the other.
        AppTestSupport.startStandIn();
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
    }

    @Test
    public void hostUpdateFillsTheSmallWidgetWithItsPlace() throws Exception {
        updateWidget(11, GarvilorWidgetProviderSmall.class, 1, "9771");

        // getViewFor gives the views the provider last pushed for id 11, as the host would display
        // them.
        String text = AppTestSupport.visibleText(shadowOf(manager).getViewFor(11));
        // The expected temperature is taken from the same observations URL the app builds, so the
        // assert follows whatever the server answers at this moment rather than a fixed value.
        Matcher now = Pattern.compile("\"temperature\":(-?[0-9.]+)").matcher(
                read(GarvilorUrlBuilder.buildObservationsUrl(app, "APLOC", "9771").toString()));
        assertTrue(now.find());
        // With Locale.US, %.1f turns a temperature of 18 into "18.0°", so the widget must show the
        // place name and then the temperature to one decimal, each on its own line, in that order.
        assertTrue(text, text.startsWith("Geelong\n" + String.format(Locale.US, "%.1f°\n", Double.valueOf(now.group(1)))));
        // A tap opens the app at the widget's place.
        shadowOf(manager).getViewFor(11).findViewById(R.id.widget_clickable_app).performClick();
        // The click fires the widget's pending intent, and the shadow application records the
        // activity it starts.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("9771", ((GarvilorLocation) opened.getParcelableExtra(
                "au.com.garvilor.android.weatherzonelib.KEY_LOCATION")).getCode());
    }

    @Test
    public void mediumWidgetShowsTodayAndTomorrowSideBySide() {
        updateWidget(12, GarvilorWidgetProvider.class, 2, "9772");

        View widget = shadowOf(manager).getViewFor(12);
        // The view is measured at an exact width of 640 with an unspecified height and then laid
        // out. Without this, every width and left edge would stay 0 and the asserts below would
        // fail.
        widget.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        View now = widget.findViewById(R.id.widget_textview_now);
        View today = widget.findViewById(R.id.widget_textview_day_label);
        TextView tomorrow = (TextView) widget.findViewById(R.id.widget_textview_nextday_label);
        // Non-empty text with a non-zero width shows that the second day's column is drawn and not
        // collapsed at this width.
        assertTrue(tomorrow.getText().length() > 0);
        assertTrue(tomorrow.getWidth() > 0);
        // the columns sit side by side in one row: the first day's starts after the temperature ends
        assertTrue(((View) today.getParent()).getLeft() + today.getLeft()
                > ((View) now.getParent()).getLeft() + now.getRight());
    }

    @Test
    public void flatLargeWidgetTapOpensTheAppAtItsPlace() {
        updateWidget(22, GarvilorWidgetProviderLarge.class, 3, "9772");

        shadowOf(manager).getViewFor(22).findViewById(R.id.widget_clickable_app).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("9772", ((GarvilorLocation) opened.getParcelableExtra(
                "au.com.garvilor.android.weatherzonelib.KEY_LOCATION")).getCode());
    }

    /** A daily update falls at 06:mm the next day on the device's own clock, in a zone away from UTC. */
    @Test
    public void dailyUpdateIsScheduledAtSixLocalTime() {
        // TimeZone.setDefault changes the zone for the whole JVM, so the device zone is saved here
        // and restored in finally; otherwise later tests would run in the shifted zone.
        TimeZone deviceZone = TimeZone.getDefault();
        // a zone where it is now about noon (2 pm when that would be UTC), so the update is due tomorrow
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks the UTC offset that puts local time near noon. For utcHour 3, (12 - 3 + 36) % 24 -
        // 12 = 9, giving 12:xx local; for utcHour 20 the result is -8, again 12:xx. At utcHour 12
        // the formula would give 0, which is UTC itself, so 2 is used instead and local time is
        // 14:xx.
        int offset = utcHour == 12 ? 2 : (12 - utcHour + 36) % 24 - 12;
        // Etc/GMT zone names carry the opposite sign, so an offset of 9 becomes "Etc/GMT-9"
        // (UTC+9) and -8 becomes "Etc/GMT+8" (UTC-8).
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (offset > 0 ? "-" + offset : "+" + -offset)));
        try {
            // 1440 minutes is one day, and an update minute of 37 sets the expected alarm time to
            // 06:37.
            AppPreferences.getInstance().setWidgetUpdateFrequency(app, 1440);
            AppPreferences.getInstance().setWidgetUpdateMinute(app, 37);
            updateWidget(13, GarvilorWidgetProviderSmall.class, 1, "9771");

            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            Calendar at = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // Only the alarm whose pending intent data ends in /update_data is checked, and
                // the last such alarm wins if there are several.
                if (shadowOf(alarm.operation).getSavedIntent().getDataString().endsWith("/update_data")) {
                    // Calendar.getInstance uses the default zone set above, so the hour and minute
                    // read below are local to that zone and not UTC.
                    at = Calendar.getInstance();
                    at.setTimeInMillis(alarm.triggerAtTime);
                }
            }
            assertNotNull(at);
            assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(37, at.get(Calendar.MINUTE));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void savedSetupIsWhatTheNextUpdateUses() throws Exception {
        // The widget is bound and given its size options before the configuration screen opens, as
        // the host does before it launches configuration.
        shadowOf(manager).bindAppWidgetId(21, new ComponentName(app, GarvilorWidgetProviderLarge.class));
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 320);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 200);
        manager.updateAppWidgetOptions(21, size);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigurationActivityFlatLarge.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 21);
        WidgetConfigurationActivityFlatLarge setup =
                Robolectric.buildActivity(WidgetConfigurationActivityFlatLarge.class, configure).setup().get();
        // MyLocation is switched off first; the Location preference's click handler then starts
        // the place search for a result.
        choose(setup, "MyLocation", Boolean.FALSE);
        Preference location = setup.findPreference("Location");
        location.getOnPreferenceClickListener().onPreferenceClick(location);
        Intent search = shadowOf(setup).getNextStartedActivityForResult().intent;
        final LocationsSearchActivity places =
                Robolectric.buildActivity(LocationsSearchActivity.class, search).setup().get();
        places.onLocationSelected(CacheWriter.getInstance().getLocation(app, "APLOC", "9772"));
        // The activity finishes only after the chosen place has been handled, so the test polls
        // for up to 5 s before reading its result.
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return places.isFinishing();
            }
        }, 5000));
        // Hands the search activity's result code and intent back to the configuration screen, as
        // the system does when an activity started for a result finishes.
        shadowOf(setup).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        choose(setup, "CentrePanel", "forecast");
        choose(setup, "ListType", "daily");
        setup.findViewById(R.id.widget_config_save_button).performClick();
        // Saving starts the services that fetch data and draw the widget; they must run before the
        // widget's views are read.
        runStartedServices(app);

        // The centre panel shows today's forecast for Canberra instead of the clock.
        String text = AppTestSupport.visibleText(shadowOf(manager).getViewFor(21));
        assertTrue(text, text.contains("Canberra"));
        // No ":" in the visible text means no clock time is on show, only the forecast.
        assertFalse(text, text.contains(":"));
        // The host asks the list service for the rows: one a day.
        Intent rows = new Intent(app, ForecastWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 21);
        // The factory is obtained the same way the host binds to the list service, with the widget
        // id in the intent.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(ForecastWidgetService.class, rows)
                .create().get().onGetViewFactory(rows);
        // The host calls onCreate and then onDataSetChanged before it asks for rows, and the same
        // order is kept here.
        factory.onCreate();
        factory.onDataSetChanged();
        // With the list type set to daily there is one row a day, seven in all.
        assertEquals(7, factory.getCount());
        // Row 1 is the second day; applying its RemoteViews to a throwaway parent turns it into
        // real views whose text can be read.
        String row = AppTestSupport.visibleText(factory.getViewAt(1).apply(app, new FrameLayout(app)));
        assertTrue(row, row.contains("\nTomorrow\n"));
    }

    @Test
    public void failedBundleFetchForAWidgetSchedulesItsRetry() {
        // A place the server has no record of, so the bundle fetch fails.
        GarvilorLocation unknown = new GarvilorLocation("APLOC", "9999", "Nowhere");
        unknown.setState("NSW");
        // The background type "widget" and the id 31 mark the fetch as made on a widget's behalf,
        // which is the case the retry applies to.
        Intent fetch = new Intent(app, GarvilorService.class)
                .putExtra("au.com.garvilor.android.weatherzonelib.KEY_ACTION", 3)
                .putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", unknown)
                .putExtra("au.com.garvilor.android.weatherzonefreeapp.BACKGROUND_DATA_TYPE", "widget")
                .putExtra("appWidgetId", 31);
        app.startService(fetch);
        // start is taken before the service runs, so it is a safe lower bound for when the retry
        // was scheduled.
        long start = System.currentTimeMillis();
        runStartedServices(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getDataString().endsWith("/retry_data")) {
                retry = alarm;
            }
        }
        assertNotNull(retry);
        // The retry must fall about 15 s after the failed fetch. The window runs from 14 s after
        // start, allowing 1 s of slack, up to 15 s after the service finished.
        assertTrue(retry.triggerAtTime >= start + 14000 && retry.triggerAtTime <= System.currentTimeMillis() + 15000);
        // The first retry carries a count of 1, and the extra defaults to 0 when it is absent.
        assertEquals(1, shadowOf(retry.operation).getSavedIntent()
                .getIntExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", 0));
    }

    @Test
    public void deletedWidgetLosesItsPreferences() {
        ComponentName provider = new ComponentName(app, GarvilorWidgetProviderSmall.class);
        shadowOf(manager).bindAppWidgetId(41, provider);
        // The configuration and the cached conditions are stored first, so the assertions show the
        // deletion removing them.
        AppPreferences.getInstance().setWidgetConfig(app, 41, new WidgetConfig(true, 1, "APLOC", "9773", false));
        AppPreferences.getInstance().setWidgetConditionsData(app, 41, "{}");

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 41));
        // Idling the main looper delivers the broadcast to the provider's onReceive.
        shadowOf(Looper.getMainLooper()).idle();

        WidgetConfig config = AppPreferences.getInstance().getWidgetConfig(app, 41);
        // A config read after deletion comes back unconfigured with no location, which shows the
        // stored values are gone and not just overwritten.
        assertFalse(config.isConfigured());
        assertNull(config.getLocationCode());
        assertNull(AppPreferences.getInstance().getWidgetConditionsData(app, 41));
    }

    /**
     * Mirrors how a preference saves a change: its change listener runs first, and the value is
     * applied only if the listener returns true. Any preference that is not a SwitchPreference is
     * cast to ListPreference, so other kinds throw ClassCastException, and a preference without a
     * listener throws a NullPointerException.
     */
    private static void choose(PreferenceActivity screen, String key, Object value) {
        Preference pref = screen.findPreference(key);
        if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) {
            if (pref instanceof SwitchPreference) {
                ((SwitchPreference) pref).setChecked((Boolean) value);
            } else {
                ((ListPreference) pref).setValue((String) value);
            }
        }
    }

    /** Binds a widget configured for the place, then updates it as the host does. */
    private void updateWidget(int id, Class<?> providerClass, int type, String code) {
        // Binds id to the provider in the shadow manager. The configuration is stored next, before
        // the update broadcast, because the provider reads it to decide what to draw. type goes
        // into the WidgetConfig unchanged.
        ComponentName provider = new ComponentName(app, providerClass);
        shadowOf(manager).bindAppWidgetId(id, provider);
        AppPreferences.getInstance().setWidgetConfig(app, id, new WidgetConfig(true, type, "APLOC", code, false));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // The update broadcast starts the fetch and draw services, which run here so the widget is
        // filled before the caller reads it.
        runStartedServices(app);
    }

    /**
     * Reads the whole response as one string, since \A matches only at the start of input; an
     * empty response makes next() throw NoSuchElementException.
     */
    private static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /**
     * Delivers the pending broadcasts and runs the app's IntentServices they start, each on its
     * own worker as the system does, until none is left.
     */
    static void runStartedServices(Application app) {
        // At most 20 rounds, so services that keep starting more services cannot loop forever.
        for (int round = 0; round < 20; round++) {
            // Idling first delivers pending broadcasts, whose receivers may queue the next service
            // to start.
            shadowOf(Looper.getMainLooper()).idle();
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
            // Started services that are not IntentServices are taken off the queue without
            // running.
            if (!IntentService.class.isAssignableFrom(type)) {
                continue;
            }
            // create() runs before startCommand. onStartCommand hands the intent to the service's
            // worker thread, which is why its completion is awaited below.
            final IntentService service = Robolectric.buildService(type.asSubclass(IntentService.class), next)
                    .create().startCommand(0, 1).get();
            // An IntentService stops itself after it has handled its last intent, so waiting up to
            // 20 s for stopSelf means the work is finished; the test fails if it takes longer.
            assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
                public boolean holds() {
                    return shadowOf(service).isStoppedBySelf();
                }
            }, 20000));
        }
    }
}
