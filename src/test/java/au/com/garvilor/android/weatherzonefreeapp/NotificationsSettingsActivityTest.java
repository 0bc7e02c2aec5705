/*
 * Robolectric tests that drive the notification settings screen the way a user would and then
 * check what the app hands to the system. The screen is opened from the main activity's drawer,
 * and places are picked through the location search activity. The tests then change switches and
 * lists and watch for a posted notification, scheduled alarms or a registration on
 * WeatherStubServer. Robolectric only queues started services, so the static helpers keep calling
 * runStartedServices while they poll with AppTestSupport.waitFor. That method keeps one
 * ServiceController per service class in SERVICES, and forgetServices empties SERVICES before each
 * test. The helpers are static so other test classes can reuse them.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.services.GcmServerUtilities;
import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.stub.WeatherStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingsActivityTest {

    @Test
    public void persistentNotificationShowsTheStandInTemperatureOfThePlace() {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.useDefaultPlace(app, "APLOC", "9770");
        GarvilorActivity main = AppTestSupport.launch().get();
        // The content view is kept from the details screen so its text can be compared with the
        // notification after the settings screen has been opened on top.
        final View content = main.findViewById(R.id.fragment_content);
        assertTrue(AppTestSupport.showsText(content, "AT SYDNEY"));
        NotificationsSettingsActivity settings = openSettings(main);
        ((SwitchPreference) settings.findPreference("CurrentWeatherMyLocation")).setChecked(false);
        // The "my location" switch is turned off first, so the notification follows the place
        // chosen here and not the device position.
        choosePlace(settings, "CurrentWeatherLocation", "9770");
        assertEquals("Sydney, NSW", String.valueOf(settings.findPreference("CurrentWeatherLocation").getSummary()));
        ((ListPreference) settings.findPreference("CurrentWeather")).setValue("persistent");

        // The persistent notification is looked up under id 1, and services are run until it
        // appears or 15 seconds pass.
        Notification notification = awaitNotification(1);
        String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // the temperature the details screen shows for the place, then the weather
        String temperature = title.substring(0, title.indexOf(" \u2022 "));
        // The trailing newline makes the temperature match a whole line of the details text, so
        // "22" cannot match inside "22.5".
        assertTrue(title, AppTestSupport.visibleText(content).contains(temperature + "\n"));
        // The place name and a space, then the weather starting with a non-space character, then
        // low and high in °C, either of which may be negative; for example "Sydney Fine 12°C -
        // 24°C".
        assertTrue(text, text.matches("Sydney \\S.* -?\\d+°C - -?\\d+°C"));
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The first intent saved in the tap's PendingIntent must open the main activity with the
        // chosen place.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(GarvilorActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("9770", ((GarvilorLocation) tap.getParcelableExtra(
                "au.com.garvilor.android.weatherzonelib.KEY_LOCATION")).getCode());
    }

    /** Without a forecast the notification still shows, with its notice and the default icon. */
    @Test
    public void persistentNotificationWithoutAForecastSaysSo() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        // The server is set to fail the feed named "pdf", so the app has no forecast to show.
        WeatherStubServer.setFailingFeedForTests("pdf");
        // The finally block clears the failure, so later tests in the same run get the feed again.
        try {
            NotificationsSettingsActivity settings = openSettings(AppTestSupport.launch().get());
            ((SwitchPreference) settings.findPreference("CurrentWeatherMyLocation")).setChecked(false);
            choosePlace(settings, "CurrentWeatherLocation", "9770");
            ((ListPreference) settings.findPreference("CurrentWeather")).setValue("persistent");
            Notification notification = awaitNotification(1);
            assertEquals("Current data not available...",
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // A notification without a forecast must still carry a small icon, because the system
            // refuses to post one that has none.
            assertTrue(notification.getSmallIcon() != null);
        } finally {
            WeatherStubServer.setFailingFeedForTests(null);
        }
    }

    @Test
    public void warningsPushRegistersThePlaceAndAMessageOpensThatWarning() {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.useDefaultPlace(app, "APLOC", "9770");
        ActivityController<GarvilorActivity> controller = AppTestSupport.launch();
        // Warnings are registered for place 9771 before any message arrives, so the push has a
        // registration to match.
        registerWarnings(openSettings(controller.get()));

        // The id is "WVIC", then the day of the year of AppTestSupport.standInTime() in the
        // Melbourne zone, then "1". For day 45 this gives "WVIC451". The fixed zone keeps the day
        // independent of the JVM's default zone.
        String warningId = "WVIC" + java.time.Instant.ofEpochMilli(AppTestSupport.standInTime())
                .atZone(java.time.ZoneId.of("Australia/Melbourne")).getDayOfYear() + "1";
        // This is the action and package category that a push message arrives with, so the app's
        // receiver picks up the broadcast.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.addCategory(app.getPackageName());
        message.putExtra("type", "MWW").putExtra("id", warningId).putExtra("title", "Marine Wind Warning for Port Phillip");
        app.sendBroadcast(message);
        // The warning notification is posted under id 0.
        Notification notification = awaitNotification(0);
        assertEquals("Marine Wind Warning for Port Phillip",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is the one a tap ends on. It is handed to the running activity
        // through newIntent, which must then show that warning's text.
        controller.newIntent(tap[tap.length - 1]);
        final View content = controller.get().findViewById(R.id.fragment_content);
        assertTrue(AppTestSupport.showsText(content, "are expected along the coast today"));
    }

    @Test
    public void morningAndEveningNotificationsAreScheduledAtTheirTimes() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        NotificationsSettingsActivity settings = openSettings(AppTestSupport.launch().get());
        ((SwitchPreference) settings.findPreference("CurrentWeatherMyLocation")).setChecked(false);
        choosePlace(settings, "CurrentWeatherLocation", "9770");
        ListPreference mode = (ListPreference) settings.findPreference("CurrentWeather");
        // With "morningevening", two alarms are expected; sorted by time of day they fall at 05:55
        // and 17:55, each within its ten-minute window.
        mode.setValue("morningevening");
        List<ShadowAlarmManager.ScheduledAlarm> alarms = awaitAlarms(2);
        assertAlarmAt(alarms.get(0), 5, 55);
        assertAlarmAt(alarms.get(1), 17, 55);

        // Switching to "evening" must leave exactly one alarm, so the morning alarm is replaced
        // and not left behind.
        mode.setValue("evening");
        alarms = awaitAlarms(1);
        assertAlarmAt(alarms.get(0), 17, 55);
        // the evening alarm posts the evening notification and sets the next evening alarm only
        shadowOf(alarmManager()).fireAlarm(alarms.get(0));
        // The evening notification is posted under id 3, and its title starts with the place name.
        Notification evening = awaitNotification(3);
        assertTrue(evening.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Sydney \u2022 "));
        // After the fired alarm has been handled, exactly one alarm must again be set for the
        // evening window.
        assertAlarmAt(awaitAlarms(1).get(0), 17, 55);
    }

    @Test
    public void warningsPushOffUnregistersFromTheStandIn() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        NotificationsSettingsActivity settings = openSettings(AppTestSupport.launch().get());
        // The registration id is kept so the test can check later that the server has dropped
        // exactly this entry.
        final String id = registerWarnings(settings);
        ((SwitchPreference) settings.findPreference("WarningsPush")).setChecked(false);
        // The switch is turned off, then the test polls until the server no longer holds that id;
        // it gives up after 10 seconds.
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return !WeatherStubServer.getRegistrationsForTests().containsKey(id);
            }
        }, 10000));
        assertFalse(((SwitchPreference) settings.findPreference("WarningsPush")).isChecked());
    }

    /** Picks Geelong as the warnings place and turns the push on; returns the registration id. */
    static String registerWarnings(NotificationsSettingsActivity settings) {
        choosePlace(settings, "WarningsLocation", "9771");
        SwitchPreference push = (SwitchPreference) settings.findPreference("WarningsPush");
        // The switch must already be enabled once a warnings place has been chosen.
        assertTrue(push.isEnabled());
        push.setChecked(true);
        final Context context = RuntimeEnvironment.getApplication();
        // The test polls until the server maps this device's registration id to "APLOC/9771", the
        // type and code of the chosen place.
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return "APLOC/9771".equals(WeatherStubServer.getRegistrationsForTests().get(
                        GcmServerUtilities.getRegistrationId(context)));
            }
        }, 15000));
        return GcmServerUtilities.getRegistrationId(context);
    }

    static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** Runs the started services until this many alarms are set; sorted by time of day. */
    static List<ShadowAlarmManager.ScheduledAlarm> awaitAlarms(final int count) {
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                // Services run inside the poll, so a service started by another service's work is
                // run too before the alarms are counted again.
                runStartedServices();
                return shadowOf(alarmManager()).getScheduledAlarms().size() == count;
            }
        }, 15000));
        // The alarms are copied into a new list so sorting does not touch the shadow's own list.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<ShadowAlarmManager.ScheduledAlarm>(
                shadowOf(alarmManager()).getScheduledAlarms());
        Collections.sort(alarms, new Comparator<ShadowAlarmManager.ScheduledAlarm>() {
            public int compare(ShadowAlarmManager.ScheduledAlarm a, ShadowAlarmManager.ScheduledAlarm b) {
                // Both values lie between 0 and 1439, so subtracting them cannot overflow.
                return minuteOfDay(a) - minuteOfDay(b);
            }
        });
        return alarms;
    }

    static int minuteOfDay(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The calendar uses the JVM default time zone; Locale.US only picks the calendar type. An
        // alarm at 17:58 gives 17 × 60 + 58 = 1078.
        Calendar at = Calendar.getInstance(Locale.US);
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
    }

    /** An RTC alarm within the next day and its ten random minutes, from hh:mm to ten minutes after. */
    static void assertAlarmAt(ShadowAlarmManager.ScheduledAlarm alarm, int hour, int minute) {
        long now = System.currentTimeMillis();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm must be in the future and no more than 24 hours plus the ten-minute window
        // away, which is 1450 × 60000 = 87,000,000 ms.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + (24 * 60 + 10) * 60000L);
        // For 17:55, an alarm at 17:58 gives 1078 − 1075 = 3 and passes, while one at 18:06 gives
        // 11 and fails.
        int offset = minuteOfDay(alarm) - (hour * 60 + minute);
        assertTrue("alarm at minute " + minuteOfDay(alarm), offset >= 0 && offset <= 10);
    }

    /** Drawer row 16 opens the settings screen, as a tap on it does. */
    static NotificationsSettingsActivity openSettings(GarvilorActivity main) {
        main.selectNavigationItem(main.getMenuPosition(16, false), true);
        // Selecting the drawer row must start the settings screen; its intent is taken from the
        // shadow and checked.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationsSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the preferences exist before the caller looks
        // them up.
        return Robolectric.buildActivity(NotificationsSettingsActivity.class, intent).setup().get();
    }

    /** A tap on the preference opens the place search, where the place is picked. */
    static void choosePlace(NotificationsSettingsActivity settings, String key, String code) {
        Preference preference = settings.findPreference(key);
        // The click listener is called directly, as a tap would call it, and it must start the
        // search screen for a result.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        final LocationsSearchActivity search = Robolectric.buildActivity(LocationsSearchActivity.class,
                request.intent).setup().get();
        // The selected place carries only a type and a code, like a row picked in the search.
        GarvilorLocation place = new GarvilorLocation();
        place.setType("APLOC");
        place.setCode(code);
        search.onLocationSelected(place);
        // The search activity finishes once it has set its result. The result is read only after
        // that, so it is complete.
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return search.isFinishing();
            }
        }, 10000));
        // The search result is handed back to the settings screen through its shadow, in place of
        // the system's delivery.
        shadowOf(settings).receiveResult(request.intent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        final Preference chosen = preference;
        // A non-empty summary shows that the preference has taken the chosen place.
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return chosen.getSummary() != null && chosen.getSummary().length() > 0;
            }
        }, 5000));
    }

    /** Starts the services the app asked for, as the system does, and waits for the notification. */
    static Notification awaitNotification(final int id) {
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                runStartedServices();
                return shadowOf(nm).getNotification(id) != null;
            }
        }, 15000));
        return shadowOf(nm).getNotification(id);
    }

    /** One running instance a service, as the system keeps it: an IntentService's intents queue up. */
    static final Map<String, ServiceController<?>> SERVICES = new HashMap<String, ServiceController<?>>();
    static int startId;

    @Before
    public void forgetServices() {
        SERVICES.clear();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void runStartedServices() {
        Intent intent;
        // Every queued start is handled, including starts queued by services that run inside this
        // loop; the loop ends when the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = SERVICES.get(name);
            try {
                if (service == null) {
                    // The service is built and created once per class, so later intents reach the
                    // same instance, as the system keeps a running service.
                    service = Robolectric.buildService((Class) Class.forName(name), intent).create();
                    SERVICES.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                // A component naming a class that cannot be loaded fails the test.
                throw new AssertionError(e);
            }
            // startId is incremented before each start, so the first start gets id 1 and no two
            // starts share an id.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }
}
