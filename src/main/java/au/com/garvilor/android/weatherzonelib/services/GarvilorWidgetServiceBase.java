package au.com.garvilor.android.weatherzonelib.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import au.com.garvilor.android.weatherzonelib.LocationReceiver;
import au.com.garvilor.android.weatherzonelib.LayoutIds;
import au.com.garvilor.android.weatherzonelib.ResId;
import au.com.garvilor.android.weatherzonelib.icons.WarningIconMap;
import au.com.garvilor.android.weatherzonelib.appwidgets.WidgetConfigurationActivityLarge;
import au.com.garvilor.android.weatherzonelib.appwidgets.WidgetConfigurationActivityMedium;
import au.com.garvilor.android.weatherzonelib.appwidgets.WidgetConfigurationActivitySmall;
import au.com.garvilor.android.weatherzonelib.jsonmodel.Conditions;
import au.com.garvilor.android.weatherzonelib.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonelib.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonelib.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.logging.BroadcastActions;
import au.com.garvilor.android.weatherzonelib.logging.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.logging.TemperatureConverter;
import au.com.garvilor.android.weatherzonelib.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonelib.model.WidgetPrefs;
import au.com.garvilor.android.weatherzonelib.net.WeatherRequest;
import au.com.garvilor.android.weatherzonelib.net.WeatherUrlBuilder;
import au.com.garvilor.android.weatherzonelib.prefs.AppSettings;
import au.com.garvilor.android.weatherzonelib.prefs.LocationLookup;
import au.com.garvilor.android.weatherzonelib.prefs.LocationLookupException;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.commonsware.cwac.locpoll.LocationPoller;
import com.commonsware.cwac.locpoll.LocationPollerParameter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Background service that fetches weather data and updates the home screen weather widgets.
 */
public abstract class GarvilorWidgetServiceBase extends IntentService {

    /**
     * Known clock apps that can be launched when the clock is tapped.
     */
    private static final String[][] clockApps = new String[][]{
            // Name, package, activity
            new String[]{"HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
            new String[]{"Standard Alarm Clock", "com.android.deskclock", "com.android.deskclock.DeskClock"},
            new String[]{"Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
            new String[]{"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
            new String[]{"Samsung Galaxy Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"}
    };

    /**
     * Receiver for all update, retry, clock and refresh broadcasts. Its class is part of every
     * PendingIntent's identity, so it must stay stable between scheduling and cancelling.
     */
    protected abstract Class<?> getUpdateReceiverClass();

    /**
     * Called with provider indexes 0, 1 and 2 only, 2 being the clock widget provider.
     */
    protected abstract Class<?> getWidgetProviderClass(int widgetType);

    /**
     * Activity opened when a widget's location is tapped.
     */
    protected abstract Class<?> getLocationActivityClass();

    public GarvilorWidgetServiceBase() {
        // The name passed here names the IntentService worker thread. Intents run one at a time on
        // it, which the shared volleyQueue field depends on.
        super("GarvilorWidgetService");
    }

    // Queue instance for handling volley web requests
    private RequestQueue volleyQueue;

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "onHandleIntent()");

        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Package is: " + getApplicationContext().getPackageName());

        // Instantiate the volley queue
        volleyQueue = Volley.newRequestQueue(getApplicationContext());


        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        int retryCount = intent.getIntExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", 0);
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Retry count is: " + retryCount);

        final String action = intent.getAction();
        int widgetUpdateFrequency;

        AppSettings.init();
        widgetUpdateFrequency = AppSettings.getUpdateFrequency(getApplicationContext());
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Update frequency is " + widgetUpdateFrequency);

        // The action picks one of three paths: clock tick, retry, and anything else, which is
        // treated as a full widget update.
        if (BroadcastActions.getClockUpdateAction(getApplicationContext()).equals(action)) {
            // Get a list of *only* clock widgets
            AppLog.log(1, "GarvilorWidgetService", "Clock update requested");
            // The clock alarm re-arms itself on each tick. It is cancelled only here, once no
            // clock widget is left.
            int[] clockWidgetIds = getClockWidgetIds(widgetManager);
            if (clockWidgetIds.length > 0) {
                AppLog.log(1, "GarvilorWidgetService", "Updating configured clock widgets (" + clockWidgetIds.length + ")");
                updateClockWidgets(widgetManager);

                // Schedule the next clock update
                scheduleClockAlarm();
            } else {
                AppLog.log(1, "GarvilorWidgetService", "Cancelling clock timer - no configured widgets");
                cancelClockAlarm();
            }
        }
        // If we got a retry action, then schedule a widget update
        else if (BroadcastActions.getRetryAction(getApplicationContext()).equals(action)) {
            // retryCount 0 to 4 schedules retries 1 to 5, each 15 seconds out. A sixth failure
            // falls through to the regular schedule instead.
            if (retryCount <= 4) {
                // Cancel any existing retry attempts again, then set up another retry attempt
                Intent cancelIntent = new Intent(this, getUpdateReceiverClass());
                // Must match the retry PendingIntent built below (same receiver, /retry_data,
                // update action, request code 1), or this cancel does not find it.
                cancelIntent.setData(Uri.parse("content://" + getPackageName() + "/retry_data"));
                cancelIntent.setAction(BroadcastActions.getWidgetUpdateAction(getApplicationContext()));

                PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager cancelAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Cancelling alarm");
                cancelAlarmManager.cancel(cancelPendingIntent);

                // If there are retries left, then send a one-off widget update for this widget ID only
                if (retryCount <= 4) {
                    // Increment the retry count
                    retryCount = retryCount + 1;
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Failed update for appWidgetId " + appWidgetId + " - scheduling retry #" + retryCount);
                    Intent retryIntent = new Intent(this, getUpdateReceiverClass());
                    retryIntent.setData(Uri.parse("content://" + getPackageName() + "/retry_data"));
                    retryIntent.setAction(BroadcastActions.getWidgetUpdateAction(getApplicationContext()));
                    retryIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // The incremented count travels with the retry broadcast, so the cap holds
                    // across separate service runs.
                    retryIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", retryCount);
                    retryIntent.putExtra("au.com.garvilor.android.weatherzonelib.update_if_necessary", true);

                    // Request code 1 and the /retry_data URI keep the retry alarm apart from the
                    // regular update alarm, so scheduling a retry never replaces the next normal
                    // update.
                    PendingIntent retryUpdateIntent = PendingIntent.getBroadcast(this, 1, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Schedule a timed alarm to remind us to retry the update again for this app widget
                    Time retryAlarmTime = new Time();
                    // Retry fires 15 seconds from now, in wall-clock time without wakeup.
                    retryAlarmTime.set(System.currentTimeMillis() + (15 * 1000)); // In 15 seconds

                    long retryAlarmInMillis = retryAlarmTime.toMillis(false);
                    AlarmManager retryAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    retryAlarmManager.set(AlarmManager.RTC, retryAlarmInMillis, retryUpdateIntent);
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Retry alarm has been scheduled for appWidgetId " + appWidgetId + ", " + retryAlarmInMillis);
                } else {
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "All retry attempts failed for appwidget " + appWidgetId);
                }
            } else {
                // All retry attempts have failed, so schedule the next regular widget update
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "All retry attempts failed for appWidgetId " + appWidgetId + ", scheduling normal update.");
                scheduleUpdateAlarm(widgetUpdateFrequency);
            }
        } else {
            AppLog.log(1, "GarvilorWidgetService", "Widget update requested");
            intent.getBooleanExtra("au.com.garvilor.android.weatherzonelib.update_if_necessary", true);
            boolean fetchNewLocation = intent.getBooleanExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", true);

            // Check to see if this request is a "manual refresh" vs an "automatic refresh"
            intent.getBooleanExtra("au.com.garvilor.android.weatherzonelib.EXTRA_MANUAL_REFRESH", false);

            int[] appWidgetIds = getAllWidgetIds(widgetManager);
            if (countConfiguredWidgets(appWidgetIds) > 0) {
                // The next regular alarm is set before the update work, so it is already in place
                // even if the fetch below blocks or throws.
                scheduleUpdateAlarm(widgetUpdateFrequency);
                // An intent without a widget id, such as an alarm broadcast, refreshes every
                // widget. An intent with an id, such as a retry or a refresh tap, touches only
                // that widget.
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "About to update single widget");
                    updateWidget(appWidgetId, fetchNewLocation);
                } else {
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "About to update all widgets");
                    updateAllWidgets(widgetManager, fetchNewLocation);
                }
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "About to schedule next update");

            } else {
                AppLog.log(1, "GarvilorWidgetService", "There are no configured widgets - disabling widget updates");
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Widgets have been disabled - clearing preferences and cancelling timer");
                // With no configured widget left, stored widget prefs are cleared and both
                // repeating alarms are stopped, so nothing wakes the service again until a widget
                // is set up.
                AppSettings.init();
                AppSettings.clearWidgetPrefs(getApplicationContext());
                cancelUpdateAlarm();
                cancelClockAlarm();
            }
        }

        // Stop and release the request queue
        volleyQueue.stop();
        volleyQueue = null;
    }

    /**
     * Use the AlarmManager to schedule an alarm to wake up the update receiver
     * when we're meant to update the widgets.
     */
    private void scheduleUpdateAlarm(int updateFrequency) {

        // Create an intent to "wake up" the Service as if it were a Receiver
        Intent intent = new Intent(this, getUpdateReceiverClass());
        // The data URI keeps this PendingIntent distinct from the clock alarm, which shares
        // request code 0 and the same receiver. cancelUpdateAlarm must build the identical action,
        // data and request code, or its cancel matches nothing.
        intent.setData(Uri.parse("content://" + getPackageName() + "/update_data"));
        intent.setAction(BroadcastActions.getWidgetUpdateAction(getApplicationContext()));
        PendingIntent updateIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Set a custom time, based on the widget update frequency setting
        Time alarmTime = new Time();

        // Check to see if we have a "cached" update minute value, otherwise generate a random minute value between
        // 2 and 58 and save it for this alarm
        AppSettings.init();
        // A negative value means no minute has been chosen yet. nextInt(57) + 2 yields 2..58, and
        // the value is saved so every later schedule reuses the same minute within the hour.
        int randomMinute = AppSettings.getUpdateMinute(getApplicationContext());
        if (randomMinute < 0) {
            randomMinute = (new Random().nextInt(57) + 2);
            if (randomMinute >= 0 && randomMinute < 60) {
                AppSettings.init();
                AppSettings.setUpdateMinute(getApplicationContext(), randomMinute);
            } else
                randomMinute = 30;
        }
        alarmTime.set(System.currentTimeMillis());

        // Time.set fills the fields in the default zone, so they are edited as local time.
        alarmTime.second = 1;

        // Only these six frequencies, in minutes, have a slot rule below. Any other stored value
        // is treated as hourly.
        if (updateFrequency != 15 && updateFrequency != 30 && updateFrequency != 60 && updateFrequency != 360 && updateFrequency != 720 && updateFrequency != 1440)
            updateFrequency = 60; // 1 hour by default

        if (updateFrequency == 15) { // 15 minutes
            // The next slot is the quarter-hour after the current one, shifted by the saved minute
            // modulo 15. Example with a saved minute of 37 (offset 7): at 10:22, 37 - 7 + 7 gives
            // 10:37; at 10:50, 65 - 5 + 7 = 67 rolls past the hour, so the alarm is 11:07.
            int minutesOffset = randomMinute % 15;
            int totalMinutes = (alarmTime.minute + 15);
            int remainderMinutes = totalMinutes % 15;
            int nextMinute = (alarmTime.minute + 15) - remainderMinutes + minutesOffset;
            if (nextMinute >= 60) {
                // Advance the hour and reset the minute
                alarmTime.set(alarmTime.toMillis(false) + (60 * 60 * 1000));
                alarmTime.minute = minutesOffset;
            } else {
                alarmTime.minute = nextMinute;
            }
        } else if (updateFrequency == 30) {
            // Same scheme on half-hours. With a saved minute of 37 (offset 7): at 10:20 the total
            // 50 leaves remainder 20, giving 30 + 7 = 10:37; at 10:40, 70 - 10 + 7 = 67 rolls over
            // to 11:07.
            int minutesOffset = randomMinute % 30;
            int totalMinutes = (alarmTime.minute + 30);
            int remainderMinutes = totalMinutes % 30;
            int nextMinute = (alarmTime.minute + 30) - remainderMinutes + minutesOffset;
            if (nextMinute >= 60) {
                // Advance the hour and reset the minute
                alarmTime.set(alarmTime.toMillis(false) + (60 * 60 * 1000));
                alarmTime.minute = minutesOffset;
            } else {
                alarmTime.minute = nextMinute;
            }
        } else if (updateFrequency == 60) { // Every hour
            // Keeps the saved minute in the next hour. Example: at 10:20 with minute 37 the alarm
            // is 11:37.
            alarmTime.minute = randomMinute;
            alarmTime.set(alarmTime.toMillis(false) + (60 * 60 * 1000));
        } else if (updateFrequency == 360) { // Every 6 hours
            int hour = 0;
            alarmTime.minute = randomMinute;

            // Calculate 6 hour intervals (starting at 0 or midnight):  0, 6, 12, 18
            int totalHours = (alarmTime.hour + 6);
            int remainderHours = totalHours % 6;
            hour = (alarmTime.hour + 6) - remainderHours;
            // If the next hour is 24, then advance the date to the next day, and use hour 0
            if (hour >= 24) {
                hour = 0;
                alarmTime.set(alarmTime.toMillis(false) + (24 * 60 * 60 * 1000));
            }
            alarmTime.hour = hour;
        } else if (updateFrequency == 720) { // Twice a day
            alarmTime.minute = randomMinute;

            // If we are between 6am and 6pm, schedule the alarm for 6pm
            if (alarmTime.hour >= 6 && alarmTime.hour < 18)
                alarmTime.hour = 18;
            else {
                if (alarmTime.hour >= 18) {
                    // If we're between hour 18 and midnight, schedule it for 6am the next day
                    alarmTime.set(alarmTime.toMillis(false) + (24 * 60 * 60 * 1000));
                }

                // If we're between midnight and hour 6, schedule it for 6am
                alarmTime.hour = 6;
            }
        } else if (updateFrequency == 1440) { // Once a day
            // Always 6:xx on the following day, whatever the current hour.
            alarmTime.minute = randomMinute;
            alarmTime.hour = 6;
            alarmTime.set(alarmTime.toMillis(false) + (24 * 60 * 60 * 1000));
        }

        // If the calculated update time is less than 10 seconds away, then schedule it two minutes from now
        if ((alarmTime.toMillis(false) - System.currentTimeMillis()) < 10000) {
            alarmTime.set(System.currentTimeMillis() + (60 * 1000 * 2)); // In two minutes
        }

        // If the calculated update time is more than 25 hours away, then set it 24 hours from now
        if ((alarmTime.toMillis(false) - System.currentTimeMillis()) > (60 * 60 * 1000 * 25)) {
            alarmTime.set(System.currentTimeMillis() + (60 * 60 * 1000 * 24)); // Now + 24 hours
        }

        // Alarm time in milliseconds since the epoch
        long alarmTimeInMillis = alarmTime.toMillis(false);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Cancel any existing alarms and re-schedule the next alarm for our widget updates
        cancelUpdateAlarm();
        // Cancelling first is harmless, since set would replace an identical PendingIntent anyway.
        // RTC alarms do not wake the device.
        alarmManager.set(AlarmManager.RTC, alarmTimeInMillis, updateIntent);
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Alarm has been scheduled for " + alarmTimeInMillis);
        AppLog.log(1, "GarvilorWidgetService", "Next widget update scheduled in " + ((alarmTimeInMillis - System.currentTimeMillis()) / 1000) + " seconds");
    }

    /**
     * Clock timer that updates ONLY the clock widgets, at the start of the next minute.
     */
    private void scheduleClockAlarm() {
        cancelClockAlarm();

        // Create an intent to "wake up" the Service as if it were a Receiver
        Intent intent = new Intent(this, getUpdateReceiverClass());
        // Must match cancelClockAlarm exactly (data, action, request code 0), because
        // PendingIntent identity ignores extras. The data path is what separates it from the
        // update alarm.
        intent.setData(Uri.parse("content://" + getPackageName() + "/update_clock"));
        intent.setAction(BroadcastActions.getClockUpdateAction(getApplicationContext()));
        PendingIntent updateIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Time alarmTime = new Time();
        // Rounds to the start of the next minute. Example: at 10:15:42 the alarm fires at
        // 10:16:00.
        alarmTime.set(System.currentTimeMillis() + (60 * 1000)); // +1 minute
        alarmTime.second = 0;

        long alarmTimeInMillis = alarmTime.toMillis(false);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, alarmTimeInMillis, updateIntent);
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Clock alarm has been scheduled for " + alarmTimeInMillis);
    }

    /**
     * Cancel any pending alarms.
     */
    private void cancelUpdateAlarm() {
        Intent intent = new Intent(this, getUpdateReceiverClass());
        intent.setData(Uri.parse("content://" + getPackageName() + "/update_data"));
        intent.setAction(BroadcastActions.getWidgetUpdateAction(getApplicationContext()));

        // The identity (receiver, /update_data, update action, request code 0) must match
        // scheduleUpdateAlarm, or this cancel misses.
        PendingIntent updateIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Cancelling alarm");
        alarmManager.cancel(updateIntent);
    }

    /**
     * Cancel any pending clock alarm.
     */
    private void cancelClockAlarm() {
        Intent intent = new Intent(this, getUpdateReceiverClass());
        intent.setData(Uri.parse("content://" + getPackageName() + "/update_clock"));
        intent.setAction(BroadcastActions.getClockUpdateAction(getApplicationContext()));

        // The identity (receiver, /update_clock, clock action, request code 0) must match
        // scheduleClockAlarm, or this cancel misses.
        PendingIntent updateIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Cancelling clock alarm");
        alarmManager.cancel(updateIntent);
    }

    /**
     * Return a count of the configured widget ids in an array of widgets.
     */
    private int countConfiguredWidgets(int[] widgetIds) {
        int count = 0;
        WidgetPrefs prefs;
        for (int i = 0; i < widgetIds.length; i++) {
            AppSettings.init();
            prefs = AppSettings.getWidgetPrefs(getApplicationContext(), widgetIds[i]);
            // Widgets with no stored prefs or not yet configured are not counted.
            if (prefs != null && prefs.isConfigured()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Update all the clock widget instances, don't do anything other than the clock
     */
    private void updateClockWidgets(AppWidgetManager mgr) {
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Updating all clock widgets (clock only)");
        int[] appWidgetIds = getClockWidgetIds(mgr);
        for (int appWidgetId : appWidgetIds) {
            AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Abotu to update single clock widget: " + appWidgetId);
            AppLog.log(Log.DEBUG, "GarvilorWidgetService", "updating single widget");
            AppSettings.init();
            WidgetPrefs prefs = AppSettings.getWidgetPrefs(getApplicationContext(), appWidgetId);
            if (prefs != null && prefs.isConfigured()) {
                // Only widgets whose prefs say type 3 are redrawn on a clock tick. Other widgets
                // under the clock provider are left alone.
                switch (prefs.getWidgetType()) {
                    case 3:
                        // Fill in the large views, using the clock only arguments
                        updateLargeWidget(appWidgetId, false, true);
                        break;
                }
            }
        }
    }

    /**
     * Update all the widget instances.
     */
    private void updateAllWidgets(AppWidgetManager mgr, boolean forceUpdate) {
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "updating all widgets");
        int[] appWidgetIds = getAllWidgetIds(mgr);
        for (int appWidgetId : appWidgetIds) {
            AppLog.log(Log.DEBUG, "GarvilorWidgetService", "About to update single app widget: " + appWidgetId);
            updateWidget(appWidgetId, forceUpdate);
        }
    }

    private int[] getAllWidgetIds(AppWidgetManager mgr) {
        // Provider indexes 1, 0 and 2 here are the subclass's provider classes. They are separate
        // from the widget type 1 to 3 stored in prefs.
        int[] firstWidgetIds = mgr.getAppWidgetIds(new ComponentName(this, getWidgetProviderClass(1)));
        int[] secondWidgetIds = mgr.getAppWidgetIds(new ComponentName(this, getWidgetProviderClass(0)));
        int[] clockWidgetIds = getClockWidgetIds(mgr);

        return DisplayUtils.mergeWidgetIds(firstWidgetIds, secondWidgetIds, clockWidgetIds);
    }

    private int[] getClockWidgetIds(AppWidgetManager mgr) {
        ComponentName clockWidget = new ComponentName(this, getWidgetProviderClass(2));

        return mgr.getAppWidgetIds(clockWidget);
    }

    /**
     * Update the app widget.
     * Get the configuration preferences for the app widget from cache,
     * get the updated widget views based on those preferences,
     * and push the views to the device's home screen.
     */
    private void updateWidget(int appWidgetId, boolean fetchNewLocation) {

        WeatherDetails details = null, forecast = null;
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "updating single widget: " + appWidgetId);
        // Find the preferences for this specific widget instance
        AppSettings.init();
        WidgetPrefs prefs = AppSettings.getWidgetPrefs(getApplicationContext(), appWidgetId);
        if (prefs != null) {
            if (prefs.isConfigured()) {
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Widget " + appWidgetId + " is configured");
                RemoteViews widgetViews;
                int widgetType = prefs.getWidgetType();
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Widget type for widget " + appWidgetId + " is " + widgetType);

                // Configure the home screen widget layout views
                switch (widgetType) {

                    case 1:
                        // Fill in the small widget views based on the location prefs for this widget
                        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Widget " + appWidgetId + " is small according to prefs");
                        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Updating small widget: " + appWidgetId);
                        widgetViews = new RemoteViews(getPackageName(), LayoutIds.smallWidgetLayout);
                        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Updating widget views: " + appWidgetId);

                        // Configuration button intent for small layout
                        widgetViews = setSettingsClickIntent(widgetViews, WidgetConfigurationActivitySmall.class, appWidgetId);

                        GarvilorLocation location = resolveWidgetLocation(appWidgetId, getWidgetPrefs(appWidgetId), fetchNewLocation);
                        if (location != null) {

                            // The location may have changed, so put the data that we got from prefs into the temporary widget layout
                            fillSmallWidgetViews(widgetViews, appWidgetId, location, null, null);

                            // Override temporary data with *live data* from garvilor network
                            // Fetch the remote weather data, whether we are using the fresh data, or just some stale cache of it
                            details = fetchCurrentWeather(location, appWidgetId);
                            forecast = fetchForecastWeather(location, appWidgetId);

                        } else {
                            // If neither live nor cached forecast data exists, the fill below
                            // skips its location text, so this label is what stays on screen.
                            widgetViews.setTextViewText(ResId.locationText, "Unknown location");
                        }

                        // Use the actual details and forecast data to create the views
                        fillSmallWidgetViews(widgetViews, appWidgetId, location, details, forecast);
                        break;

                    case 2:
                        // Fill in the medium widget views based on the location prefs for this widget
                        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Widget " + appWidgetId + " is medium according to prefs");
                        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Updating medium widget: " + appWidgetId);
                        widgetViews = new RemoteViews(getPackageName(), LayoutIds.mediumWidgetLayout);
                        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Updating widget views: " + appWidgetId);

                        // Configuration button intent for medium layout
                        widgetViews = setSettingsClickIntent(widgetViews, WidgetConfigurationActivityMedium.class, appWidgetId);
                        widgetViews = setRefreshClickIntent(widgetViews, appWidgetId);

                        location = resolveWidgetLocation(appWidgetId, getWidgetPrefs(appWidgetId), fetchNewLocation);
                        if (location != null) {

                            // The location may have changed, so put the data that we got from prefs into the temporary widget layout
                            fillMediumWidgetViews(widgetViews, appWidgetId, location, null, null, true);

                            // Override temporary data with *live data* from garvilor network
                            // Fetch the remote weather data, whether we are using the fresh data, or just some stale cache of it
                            details = fetchCurrentWeather(location, appWidgetId);
                            forecast = fetchForecastWeather(location, appWidgetId);

                        } else {
                            widgetViews.setTextViewText(ResId.locationText, "Unknown location");
                        }

                        // Use the actual details and forecast data to create the views
                        fillMediumWidgetViews(widgetViews, appWidgetId, location, details, forecast, false);
                        break;


                    case 3:
                        // Fill in the large widget views based on the location prefs for this widget
                        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Widget " + appWidgetId + " is large according to prefs");
                        updateLargeWidget(appWidgetId, fetchNewLocation, false);
                        break;

                    default:
                        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Widget " + appWidgetId + " has an invalid type according to prefs");
                        break;
                }

            }
        } else {
            AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Could not get any preferences for widget id: " + appWidgetId);
        }
    }

    private WeatherDetails fetchCurrentWeather(GarvilorLocation location, int appWidgetId) {

        // Instantiate the Listeners for the volley response
        // These Listeners are actually Futures and they block the thread
        RequestFuture<String> future = RequestFuture.newFuture();

        // Set up the parameters for an observations request from Garvilor
        final int timeout = 6;
        final int maxAge = 120;
        WeatherRequest request = new WeatherRequest(WeatherUrlBuilder.buildObservationsUrl(getApplicationContext(), location.getLatitude(), location.getLongitude()).toString(),
                timeout, maxAge, future, future);

        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Adding request to volley queue");
        volleyQueue.add(request);

        String response = null;
        WeatherDetails details = null;
        Weather weatherData;
        try {
            // We're in a background service, so it's fine to do a synchronous network call and wait for a response
            AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Fetching data from future...");
            // Blocks this worker thread until the request completes. The future is both the
            // success and error listener, so a request error surfaces as ExecutionException here.
            response = future.get();

            if (response != null) {
                AppSettings.init();
                // The raw response is cached before parsing, so the fill methods can fall back to
                // it when a later fetch fails.
                AppSettings.saveObservations(getApplicationContext(), appWidgetId, response);
                weatherData = WeatherUrlBuilder.parseWeather(response);
                if (weatherData != null) {
                    AppLog.log(1, "GarvilorWidgetService", "Successful response for widget obs data");

                    // Return the weather details object
                    details = weatherData.getWeatherDetails();
                }
            }
        } catch (InterruptedException e) {
            Log.w("GarvilorWidgetService", "InterruptedException fetching data from future: " + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            Log.w("GarvilorWidgetService", "ExecutionException fetching data from future: " + e.getLocalizedMessage());
        } catch (CancellationException e) {
            Log.w("GarvilorWidgetService", "CancellationException fetching data from future: " + e.getLocalizedMessage());
        }
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Returning data...");
        // Returns null on any failure. Callers then fall back to the cached observations.
        return details;
    }

    private WeatherDetails fetchForecastWeather(GarvilorLocation location, int appWidgetId) {
        // Instantiate the Listeners for the volley response
        // These Listeners are actually Futures and they block the thread
        RequestFuture<String> future = RequestFuture.newFuture();

        // Set up the parameters for a forecast request from Garvilor
        final int forecastTimeout = 10;
        final int forecastMaxAge = 720;
        // Make a call for forecast data from the Garvilor API
        WeatherRequest request = new WeatherRequest(WeatherUrlBuilder.buildForecastUrl(getApplicationContext(), location.getLatitude(), location.getLongitude()).toString(),
                forecastTimeout, forecastMaxAge, future, future);

        volleyQueue.add(request);

        String response = null;
        WeatherDetails details = null;
        Weather weatherData;
        try {
            // We're in a background service, so it's fine to do a synchronous network call and wait for a response
            AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Fetching data from future...");
            response = future.get();

            if (response != null) {
                AppSettings.init();
                // The forecast cache is written per widget id, like the observations. Clock-only
                // updates and the first cached pass read it back.
                AppSettings.saveForecast(getApplicationContext(), appWidgetId, response);
                weatherData = WeatherUrlBuilder.parseWeather(response);
                if (weatherData != null) {
                    AppLog.log(1, "GarvilorWidgetService", "Successful response for widget forecast data");

                    // Return the weather details object
                    details = weatherData.getWeatherDetails();
                }
            }
        } catch (InterruptedException e) {
            Log.w("GarvilorWidgetService", "InterruptedException fetching data from future: " + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            Log.w("GarvilorWidgetService", "ExecutionException fetching data from future: " + e.getLocalizedMessage());
        } catch (CancellationException e) {
            Log.w("GarvilorWidgetService", "CancellationException fetching data from future: " + e.getLocalizedMessage());
        }
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Returning data...");
        return details;
    }

    /**
     * Fill in the views for this widget based on the given data, or on any cached data.
     * After this method is done, the views are pushed to the home screen.
     */
    private void fillLargeWidgetViews(RemoteViews widgetViews, int appWidgetId, GarvilorLocation location, WeatherDetails details, WeatherDetails forecast, boolean locationChanged) {

        WeatherDetails weatherDetails = details, forecastDetails = forecast;
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());

        // If the conditions argument is null, fill in dummy conditions info for now
        // by restoring the last known observations
        if (weatherDetails == null) {
            AppSettings.init();
            Weather weather = WeatherUrlBuilder.parseWeather(AppSettings.getCachedObservations(getApplicationContext(), appWidgetId));
            if (weather != null)
                weatherDetails = weather.getWeatherDetails();
        }

        // If the forecast argument is null, fill in dummy forecast info for now
        if (forecastDetails == null) {
            AppSettings.init();
            Weather weather = WeatherUrlBuilder.parseWeather(AppSettings.getCachedForecast(getApplicationContext(), appWidgetId));
            if (weather != null)
                forecastDetails = weather.getWeatherDetails();
        }

        // Without a live or cached forecast only the push below happens, so the widget keeps its
        // current contents, including any location text set by the caller.
        if (forecastDetails != null) {
            if (location != null) {
                widgetViews = setLocationClickIntent(widgetViews, location, appWidgetId);
                widgetViews.setTextViewText(ResId.locationText, location.getName());
            } else {
                widgetViews.setTextViewText(ResId.locationText, "Unknown location");
            }

            // Toggle between the two layouts
            widgetViews = setLayoutVisibility(widgetViews, locationChanged);


            // Set the current conditions views
            String firstLabel = "";
            String secondLabel = "";
            // -999 marks a temperature not supplied by the forecast. Its text view keeps whatever
            // it showed before.
            int firstMax = -999, firstMin = -999, secondMax = -999, secondMin = -999;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int tempUnits = 1;

            if (prefs != null) {
                // The temperature unit comes from the shared "UnitsTemperature" preference. The
                // default is "c", and 1 is used if prefs are unavailable.
                tempUnits = TemperatureConverter.unitsFromPref(prefs.getString("UnitsTemperature", "c"));
            }

            if (weatherDetails != null) {

                // Only display current temp if we actually have conditions info
                Conditions c = weatherDetails.getPrimaryConditions();
                if (c != null) {
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Setting current temperature for widget: " + appWidgetId);
                    widgetViews.setTextViewText(ResId.currentTemp, TemperatureConverter.formatTemperature(c.getTemperature(), tempUnits, true, false));
                } else {
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Current conditions are null, not showing current temperature");
                    widgetViews.setTextViewText(ResId.currentTemp, "-");
                }
            } else {
                widgetViews.setTextViewText(ResId.currentTemp, "-");
            }

            // Get the first forecast
            Forecast f = forecastDetails.getForecast(0);
            if (f != null) {
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Setting forecast views for widget: " + appWidgetId);
                firstMax = f.getMax();
                firstMin = f.getMin();
                firstLabel = "Forecast";

                // Use the date to label the first forecast "today", if that's what it is, etc
                if (location != null) {
                    // A first forecast dated after the location's local date is labelled
                    // "Tomorrow", the same date "Today". An earlier date keeps "Forecast".
                    int dateComparision = f.getDate().compareTo(location.getLocalDate());
                    if (dateComparision > 0)
                        firstLabel = "Tomorrow";
                    else if (dateComparision == 0)
                        firstLabel = "Today";
                }
            }

            // Get the second forecast
            f = forecastDetails.getForecast(1);
            if (f != null) {
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Setting forecast views for widget: " + appWidgetId);
                secondMax = f.getMax();
                secondMin = f.getMin();
                secondLabel = "Then";

                // Label the second forecast with its day name
                if (location != null) {
                    Date date = f.getDate();
                    if (date != null) {
                        // Labels the second forecast with the abbreviated day name in the device
                        // locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("EEE");
                        String formattedDate = formatter.format(date);
                        secondLabel = formattedDate;
                    }
                }
            }

            // Set the max and min textviews (first forecast)
            if (firstMax != -999) {
                widgetViews.setTextViewText(ResId.maxTemp, String.valueOf(TemperatureConverter.formatTemperature(firstMax, tempUnits)));
            }
            if (firstMin != -999) {
                widgetViews.setTextViewText(ResId.minTemp, String.valueOf(TemperatureConverter.formatTemperature(firstMin, tempUnits)));
            }
            widgetViews.setTextViewText(ResId.firstForecastLabel, firstLabel);

            // Set the max and min textviews (second forecast)
            if (secondMax != -999) {
                widgetViews.setTextViewText(ResId.secondMaxTemp, String.valueOf(TemperatureConverter.formatTemperature(secondMax, tempUnits)));
            }
            if (secondMin != -999) {
                widgetViews.setTextViewText(ResId.secondMinTemp, String.valueOf(TemperatureConverter.formatTemperature(secondMin, tempUnits)));
            }
            widgetViews.setTextViewText(ResId.secondForecastLabel, secondLabel);

            // Get the latest conditions icon
            String iconName = forecastDetails.getLatestIconName(true);
            if (iconName != null && iconName.length() > 0) {
                boolean night = false;
                if (location != null) {
                    // By this point f holds the second forecast, not the first, so sunrise and
                    // sunset times are used only when a second forecast exists. Otherwise isNight
                    // gets null times.
                    if (f != null) {
                        night = DisplayUtils.isNight(location, forecastDetails.getSunriseTime(), forecastDetails.getSunsetTime());
                    } else {
                        // Without a second forecast, decide without sunrise/sunset times
                        night = DisplayUtils.isNight(location, (Calendar) null, (Calendar) null);
                    }
                }

                Integer iconId = null;
                // An icon name missing from the day or night map leaves the previous image in
                // place, but its description is still updated.
                if (night) {
                    if (WarningIconMap.NIGHT_ICONS.containsKey(iconName)) {
                        iconId = WarningIconMap.NIGHT_ICONS.get(iconName);
                    }
                } else {
                    if (WarningIconMap.DAY_ICONS.containsKey(iconName)) {
                        iconId = WarningIconMap.DAY_ICONS.get(iconName);
                    }
                }
                if (iconId != null) {
                    widgetViews.setImageViewResource(ResId.icon, iconId);
                }

                // Set a capitalised/cleaned icon name into the icon title textview
                String capitalisedIconName = iconName.replaceAll("_", " ");
                capitalisedIconName = capitalisedIconName.replaceAll(".png", "");
                capitalisedIconName = capitalisedIconName.replaceAll(".gif", "");
                capitalisedIconName = DisplayUtils.formatIconName(capitalisedIconName);
                widgetViews.setTextViewText(ResId.iconDescription, capitalisedIconName);
            }
        } // endif(forecastDetails != null)

        // Push widget views format to the home screen
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Updating widget on homescreen: " + appWidgetId);
        manager.updateAppWidget(appWidgetId, widgetViews);

    }

    private void fillMediumWidgetViews(RemoteViews widgetViews, int appWidgetId, GarvilorLocation location, WeatherDetails details, WeatherDetails forecast, boolean locationChanged) {

        WeatherDetails weatherDetails = details, forecastDetails = forecast;
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());

        // If the conditions argument is null, fill in dummy conditions info for now
        // by restoring the last known observations
        if (weatherDetails == null) {
            AppSettings.init();
            Weather weather = WeatherUrlBuilder.parseWeather(AppSettings.getCachedObservations(getApplicationContext(), appWidgetId));
            if (weather != null)
                weatherDetails = weather.getWeatherDetails();
        }

        // If the forecast argument is null, fill in dummy forecast info for now
        if (forecastDetails == null) {
            AppSettings.init();
            Weather weather = WeatherUrlBuilder.parseWeather(AppSettings.getCachedForecast(getApplicationContext(), appWidgetId));
            if (weather != null)
                forecastDetails = weather.getWeatherDetails();
        }

        if (forecastDetails != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int tempUnits = 1;

            if (prefs != null) {
                tempUnits = TemperatureConverter.unitsFromPref(prefs.getString("UnitsTemperature", "c"));
            }

            if (location != null) {
                widgetViews = setLocationClickIntent(widgetViews, location, appWidgetId);
                widgetViews.setTextViewText(ResId.locationText, location.getName());
            } else {
                widgetViews.setTextViewText(ResId.locationText, "Unknown location");
            }

            // Toggle between the two layouts
            widgetViews = setLayoutVisibility(widgetViews, locationChanged);

            // Set the current conditions views
            String firstLabel = "";
            String secondLabel = "";
            int firstMax = -999, firstMin = -999, secondMax = -999, secondMin = -999;

            // Unlike the large widget, missing observations leave the current temperature text
            // unchanged instead of showing "-".
            if (weatherDetails != null) {

                // Only display current temp if we actually have conditions info
                Conditions c = weatherDetails.getPrimaryConditions();
                if (c != null) {
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Setting current temperature for widget: " + appWidgetId);
                    widgetViews.setTextViewText(ResId.currentTemp, TemperatureConverter.formatTemperature(c.getTemperature(), tempUnits, true, false));
                } else {
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Current conditions are null, not showing current temperature");
                    widgetViews.setTextViewText(ResId.currentTemp, "-");
                }
            }

            // Get the first forecast
            Forecast f = forecastDetails.getForecast(0);
            if (f != null) {
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Setting forecast views for widget: " + appWidgetId);
                firstMax = f.getMax();
                firstMin = f.getMin();
                firstLabel = "Forecast";

                // Use the date to label the first forecast "today", if that's what it is, etc
                if (location != null) {
                    int dateComparision = f.getDate().compareTo(location.getLocalDate());
                    if (dateComparision > 0)
                        firstLabel = "Tomorrow";
                    else if (dateComparision == 0)
                        firstLabel = "Today";
                }
            }

            // Get the second forecast
            f = forecastDetails.getForecast(1);
            if (f != null) {
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Setting forecast views for widget: " + appWidgetId);
                secondMax = f.getMax();
                secondMin = f.getMin();
                secondLabel = "Then";

                // Label the second forecast with its day name
                if (location != null) {
                    Date date = f.getDate();
                    if (date != null) {
                        SimpleDateFormat formatter = new SimpleDateFormat("EEE");
                        String formattedDate = formatter.format(date);
                        secondLabel = formattedDate;
                    }
                }
            }

            // Set the max and min textviews (first forecast)
            if (firstMax != -999) {
                widgetViews.setTextViewText(ResId.maxTemp, String.valueOf(TemperatureConverter.formatTemperature(firstMax, tempUnits)));
            }
            if (firstMin != -999) {
                widgetViews.setTextViewText(ResId.minTemp, String.valueOf(TemperatureConverter.formatTemperature(firstMin, tempUnits)));
            }
            widgetViews.setTextViewText(ResId.firstForecastLabel, firstLabel);

            // Set the max and min textviews (second forecast)
            if (secondMax != -999) {
                widgetViews.setTextViewText(ResId.secondMaxTemp, String.valueOf(TemperatureConverter.formatTemperature(secondMax, tempUnits)));
            }
            if (secondMin != -999) {
                widgetViews.setTextViewText(ResId.secondMinTemp, String.valueOf(TemperatureConverter.formatTemperature(secondMin, tempUnits)));
            }
            widgetViews.setTextViewText(ResId.secondForecastLabel, secondLabel);

            // Get the latest conditions icon
            String iconName = forecastDetails.getLatestIconName(true);
            if (iconName != null && iconName.length() > 0) {
                boolean night = false;
                if (location != null) {
                    // As in the large widget, f is the second forecast here, so a missing second
                    // day means no sunrise or sunset times.
                    if (f != null) {
                        night = DisplayUtils.isNight(location, forecastDetails.getSunriseTime(), forecastDetails.getSunsetTime());
                    } else {
                        // Without a second forecast, decide without sunrise/sunset times
                        night = DisplayUtils.isNight(location, (Calendar) null, (Calendar) null);
                    }
                }

                Integer iconId = null;
                if (night) {
                    if (WarningIconMap.NIGHT_ICONS.containsKey(iconName)) {
                        iconId = WarningIconMap.NIGHT_ICONS.get(iconName);
                    }
                } else {
                    if (WarningIconMap.DAY_ICONS.containsKey(iconName)) {
                        iconId = WarningIconMap.DAY_ICONS.get(iconName);
                    }
                }
                if (iconId != null) {
                    widgetViews.setImageViewResource(ResId.icon, iconId);
                }

                // Set a capitalised/cleaned icon name into the icon title textview
                String capitalisedIconName = iconName.replaceAll("_", " ");
                capitalisedIconName = capitalisedIconName.replaceAll(".png", "");
                capitalisedIconName = capitalisedIconName.replaceAll(".gif", "");
                capitalisedIconName = DisplayUtils.formatIconName(capitalisedIconName);
                widgetViews.setTextViewText(ResId.iconDescription, capitalisedIconName);
            }
        } // endif(forecastDetails != null)

        // Push widget views format to the home screen
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Updating widget on homescreen: " + appWidgetId);
        manager.updateAppWidget(appWidgetId, widgetViews);

    }


    /**
     * Update a large clock widget.
     */
    private void updateLargeWidget(int appWidgetId, boolean fetchNewLocation, boolean clockOnly) {
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Updating large widget: " + appWidgetId);
        RemoteViews widgetViews = new RemoteViews(getPackageName(), LayoutIds.largeWidgetLayout);

        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Updating large views: " + appWidgetId);
        // Get cached forecast and observations data if it exists already for this widget
        WidgetPrefs prefs = null;
        WeatherDetails details = null, forecast = null;
        Weather weatherData;

        // Configuration button intent for large layout
        widgetViews = setSettingsClickIntent(widgetViews, WidgetConfigurationActivityLarge.class, appWidgetId);
        widgetViews = setRefreshClickIntent(widgetViews, appWidgetId);

        prefs = getWidgetPrefs(appWidgetId);
        // If this is a clock-only update (don't fetch new weather data as well)
        if (clockOnly) {
            AppSettings.init();
            weatherData = WeatherUrlBuilder.parseWeather(AppSettings.getCachedObservations(getApplicationContext(), appWidgetId));
            if (weatherData != null)
                details = weatherData.getWeatherDetails();

            AppSettings.init();
            weatherData = WeatherUrlBuilder.parseWeather(AppSettings.getCachedForecast(getApplicationContext(), appWidgetId));
            if (weatherData != null)
                forecast = weatherData.getWeatherDetails();
        }

        GarvilorLocation location = resolveWidgetLocation(appWidgetId, prefs, fetchNewLocation);
        // On a normal update, details and forecast are still null here, so a known location always
        // leads to a live fetch.
        if (details == null || forecast == null) {

            // Fill in the widget views with fresh location data, and temporary/stale conditions/forecast data
            if (location != null) {

                // The location may have changed, so put the data that we got from prefs into the temporary widget layout
                fillLargeWidgetViews(widgetViews, appWidgetId, location, null, null, true);

                // Override temporary data with *live data* from garvilor network
                // Fetch the remote weather data, whether we are using the fresh data, or just some stale cache of it
                details = fetchCurrentWeather(location, appWidgetId);
                forecast = fetchForecastWeather(location, appWidgetId);

            } else {
                widgetViews.setTextViewText(ResId.locationText, "Unknown location");
            }
        }

        // Set the font for the clock image
        String font = "system";
        if (prefs != null) {
            font = prefs.getFontName();
        }

        // Generate a clock image view for the widget layout based on the chosen font name
        Calendar now = Calendar.getInstance();
        // Read from the same Calendar as the time string, so the am/pm suffix always agrees with
        // the drawn time.
        int ampm = now.get(Calendar.AM_PM);

        // 12 or 24 hour clock?
        String timeString;
        boolean is24HourFormat = false;
        SimpleDateFormat timeFormatter = null;
        if (DateFormat.is24HourFormat(getApplicationContext())) {
            timeFormatter = new SimpleDateFormat("HH:mm");
            is24HourFormat = true;
        } else {
            timeFormatter = new SimpleDateFormat("h:mm");
        }
        timeString = timeFormatter.format(now.getTime());

        Bitmap timeBitmap = Bitmap.createBitmap(DisplayUtils.dpToPx(getApplicationContext(), 256), DisplayUtils.dpToPx(getApplicationContext(), 68), Bitmap.Config.ARGB_8888);
        Canvas timeCanvas = new Canvas(timeBitmap);
        Paint p = new Paint();
        p.setTextSize(DisplayUtils.dpToPx(getApplicationContext(), 64));
        Typeface tf = Typeface.DEFAULT;
        // Any font name other than empty or "system" is loaded as an asset file of that name.
        if (!TextUtils.isEmpty(font) && !"system".equals(font)) {
            tf = Typeface.createFromAsset(getApplicationContext().getAssets(), font);
        }
        p.setTypeface(tf);

        // Readjust the size of the clock text, based on the font name
        float scaleFactor = 1;
        if ("Crimson-Roman.otf".equals(font))
            scaleFactor = 1.2f;
        else if ("Surface-Medium.otf".equals(font))
            scaleFactor = 1.4f;

        // Text size is 64 dp times the font's scale factor. For example, 1.4 gives about 89.6 dp
        // of text in a 68 dp tall bitmap.
        p.setTextSize(DisplayUtils.dpToPx(getApplicationContext(), 64 * scaleFactor));
        p.setAntiAlias(true);
        p.setSubpixelText(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFFFFFFF);
        p.setShadowLayer(1, 1, 1, Color.argb(190, 0, 0, 0));
        p.setTextAlign(Paint.Align.CENTER);
        // Centred at x = 128 dp, the middle of the 256 dp bitmap, with the baseline at 60 dp.
        timeCanvas.drawText(timeString, DisplayUtils.dpToPx(getApplicationContext(), 128), DisplayUtils.dpToPx(getApplicationContext(), 60), p);

        // Width of the time text, used to place the am/pm suffix
        float timeWidth = p.measureText(timeString);

        if (!is24HourFormat) {
            p.setTextSize(DisplayUtils.dpToPx(getApplicationContext(), 18));
            p.setTextAlign(Paint.Align.LEFT);
            // Starts 2 dp right of the centred time's right edge (130 dp plus half the width), on
            // the same baseline.
            timeCanvas.drawText((ampm == Calendar.AM) ? "am" : "pm", (DisplayUtils.dpToPx(getApplicationContext(), 130) + timeWidth / 2), DisplayUtils.dpToPx(getApplicationContext(), 60), p);
        }

        // Set the date text view
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, d MMMM yyyy");
        String dateString = dateFormatter.format(now.getTime());
        widgetViews.setTextViewText(ResId.dateText, dateString);

        // Set the clock image view
        widgetViews.setImageViewBitmap(ResId.clockImage, timeBitmap);

        // Whenever the user taps the clock, launch an alarm clock if it exists
        AppSettings.init();
        String[] userClockApp = AppSettings.getClockApp(getApplicationContext());
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Use the user's specified clock app - pre-configured
        Intent clockApp = null;
        // A stored clock app needs both a package (index 0) and an activity (index 1). Otherwise
        // the built-in list is scanned.
        if (userClockApp == null || TextUtils.isEmpty(userClockApp[0]) || TextUtils.isEmpty(userClockApp[1])) {
            clockApp = findDefaultClockIntent();
        } else {
            // If the chosen app is no longer installed this returns null, the built-in list is not
            // tried, and the clock gets no tap action.
            clockApp = getUserClockIntent(userClockApp);
        }
        if (clockApp != null) {
            // The widget id as request code gives every large widget its own clock PendingIntent.
            PendingIntent clockIntent = PendingIntent.getActivity(getApplicationContext(), appWidgetId, clockApp, PendingIntent.FLAG_UPDATE_CURRENT);
            widgetViews.setOnClickPendingIntent(ResId.clockImage, clockIntent);
        }

        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Setting the clock update schedule: " + appWidgetId);

        // Fill in the weather views and push the widget to the home screen
        fillLargeWidgetViews(widgetViews, appWidgetId, location, details, forecast, false);

        // Every large-widget update re-arms the one-minute clock tick. scheduleClockAlarm cancels
        // the previous one first.
        scheduleClockAlarm();
    }

    /**
     * Fill in the views for this widget based on the given data, or on any cached data.
     * After this method is done, the views are pushed to the home screen.
     */
    private void fillSmallWidgetViews(RemoteViews widgetViews, int appWidgetId, GarvilorLocation location, WeatherDetails details, WeatherDetails forecast) {

        WeatherDetails weatherDetails = details, forecastDetails = forecast;
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());

        // If the conditions argument is null, fill in dummy conditions info for now
        // by restoring the last known observations
        if (weatherDetails == null) {
            AppSettings.init();
            Weather weather = WeatherUrlBuilder.parseWeather(AppSettings.getCachedObservations(getApplicationContext(), appWidgetId));
            if (weather != null)
                weatherDetails = weather.getWeatherDetails();
        }

        // If the forecast argument is null, fill in dummy forecast info for now
        if (forecastDetails == null) {
            AppSettings.init();
            Weather weather = WeatherUrlBuilder.parseWeather(AppSettings.getCachedForecast(getApplicationContext(), appWidgetId));
            if (weather != null)
                forecastDetails = weather.getWeatherDetails();
        }

        if (forecastDetails != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int tempUnits = 1;

            if (prefs != null) {
                tempUnits = TemperatureConverter.unitsFromPref(prefs.getString("UnitsTemperature", "c"));
            }
            if (location != null) {
                widgetViews = setLocationClickIntent(widgetViews, location, appWidgetId);
                widgetViews.setTextViewText(ResId.locationText, location.getName());
            } else {
                widgetViews.setTextViewText(ResId.locationText, "Unknown location");
            }

            // Set the current conditions views
            int firstMax = -999, firstMin = -999;

            // Only display current temp if we actually have conditions info
            if (weatherDetails != null) {
                Conditions c = weatherDetails.getPrimaryConditions();
                if (c != null) {
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Setting current temperature for widget: " + appWidgetId);
                    widgetViews.setTextViewText(ResId.currentTemp, TemperatureConverter.formatTemperature(c.getTemperature(), tempUnits, true, false));
                } else {
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Current conditions are null, not showing current temperature");
                    widgetViews.setTextViewText(ResId.currentTemp, "-");
                }
            }
            Forecast f = forecastDetails.getForecast(0);
            if (f != null) {
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Setting forecast views for widget: " + appWidgetId);
                firstMax = f.getMax();
                firstMin = f.getMin();
            }

            // Set the max and min textviews (first forecast)
            if (firstMax != -999) {
                widgetViews.setTextViewText(ResId.maxTemp, String.valueOf(TemperatureConverter.formatTemperature(firstMax, tempUnits)));
            }
            if (firstMin != -999) {
                widgetViews.setTextViewText(ResId.minTemp, String.valueOf(TemperatureConverter.formatTemperature(firstMin, tempUnits)));
            }

            // Get the latest conditions icon
            String iconName = forecastDetails.getLatestIconName(true);
            if (iconName != null && iconName.length() > 0) {
                boolean night = false;
                if (location != null) {
                    // Here f is the first forecast, the only one the small widget reads.
                    if (f != null) {
                        night = DisplayUtils.isNight(location, forecastDetails.getSunriseTime(), forecastDetails.getSunsetTime());
                    } else {
                        // Without a forecast, decide without sunrise/sunset times
                        night = DisplayUtils.isNight(location, (Calendar) null, (Calendar) null);
                    }
                }

                Integer iconId = null;
                if (night) {
                    if (WarningIconMap.NIGHT_ICONS.containsKey(iconName)) {
                        iconId = WarningIconMap.NIGHT_ICONS.get(iconName);
                    }
                } else {
                    if (WarningIconMap.DAY_ICONS.containsKey(iconName)) {
                        iconId = WarningIconMap.DAY_ICONS.get(iconName);
                    }
                }
                if (iconId != null) {
                    widgetViews.setImageViewResource(ResId.icon, iconId);
                }

                // Set a capitalised/cleaned icon name into the icon title textview
                String capitalisedIconName = iconName.replaceAll("_", " ");
                capitalisedIconName = capitalisedIconName.replaceAll(".png", "");
                capitalisedIconName = capitalisedIconName.replaceAll(".gif", "");
                capitalisedIconName = DisplayUtils.formatIconName(capitalisedIconName);
                widgetViews.setTextViewText(ResId.iconDescription, capitalisedIconName);
            }
        }

        // Push widget views format to the home screen
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Updating widget on homescreen: " + appWidgetId);
        manager.updateAppWidget(appWidgetId, widgetViews);
    }

    /**
     * Show one of the two possible layouts and hide the other.
     */
    private static RemoteViews setLayoutVisibility(RemoteViews widgetViews, boolean alternate) {
        if (widgetViews != null) {
            // true hides the default layout and shows the alternate one. false does the reverse. A
            // null views object is returned unchanged.
            if (alternate) {
                widgetViews.setViewVisibility(ResId.defaultLayout, View.GONE);
                widgetViews.setViewVisibility(ResId.alternateLayout, View.VISIBLE);
            } else {
                widgetViews.setViewVisibility(ResId.defaultLayout, View.VISIBLE);
                widgetViews.setViewVisibility(ResId.alternateLayout, View.GONE);
            }
        }
        return widgetViews;
    }

    /**
     * Always re-reads prefs for the id. It returns null when the widget has none stored.
     */
    private WidgetPrefs getWidgetPrefs(int appWidgetId) {
        AppSettings.init();
        WidgetPrefs widgetPrefs = AppSettings.getWidgetPrefs(getApplicationContext(), appWidgetId);
        return widgetPrefs;
    }

    private GarvilorLocation resolveWidgetLocation(int appWidgetId,
                                                      WidgetPrefs prefs,
                                                      boolean fetchNewLocation) {
        GarvilorLocation location = null;
        // Check to see if this widget wants to follow the current location, or a static location
        if (prefs != null) {
            // A fixed location is looked up by stored name and state. A current-location widget
            // uses the cached device fix. Null prefs give a null location.
            if (!prefs.isCurrentLocation()) {
                String name = prefs.getLocationName();
                String state = prefs.getLocationState();
                try {
                    LocationLookup.init();
                    location = LocationLookup.lookup(getApplicationContext(),
                            name, state);
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Location for widget " + appWidgetId + " found: " + location.getLatitude() + ", " + location.getLongitude());
                } catch (LocationLookupException e) {
                    // A failed lookup leaves the location null, and the caller then shows "Unknown
                    // location".
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Could not get location for app widget: " + appWidgetId);
                }
            } else {
                // Use the device's current location
                location = getLastKnownLocation(appWidgetId, fetchNewLocation);
            }
        }

        return location;
    }

    /**
     * When somebody clicks on the widget location, launch the location activity.
     */
    private RemoteViews setLocationClickIntent(RemoteViews widgetViews, GarvilorLocation data, int appWidgetId) {
        if (widgetViews != null && data != null) {
            Intent locationIntent = new Intent(this, getLocationActivityClass());
            locationIntent.setAction(Intent.ACTION_VIEW);
            locationIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", data);
            locationIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_REINITIALIZE", true);
            locationIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            locationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The widget id as request code, together with FLAG_CANCEL_CURRENT, keeps one
            // PendingIntent per widget. Extras are not part of PendingIntent identity, so without
            // it widgets would share one location extra.
            PendingIntent locationPendingIntent = PendingIntent.getActivity(getApplicationContext(), appWidgetId, locationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // This PendingIntent is fired when the user clicks on the location button in the layout
            widgetViews.setOnClickPendingIntent(ResId.locationClickTarget, locationPendingIntent);
        }
        return widgetViews;
    }

    private RemoteViews setRefreshClickIntent(RemoteViews widgetViews, int appWidgetId) {
        if (widgetViews != null) {
            Intent refreshIntent = new Intent(this, getUpdateReceiverClass());
            refreshIntent.setAction(BroadcastActions.getWidgetUpdateAction(getApplicationContext()));
            refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            refreshIntent.putExtra("au.com.garvilor.android.weatherzonelib.EXTRA_MANUAL_REFRESH", true);
            // Same per-widget request code as the location tap. The broadcast carries no
            // fetch-location extra, so onHandleIntent takes its default of true.
            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(this, appWidgetId, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // This PendingIntent is fired when the user clicks on the refresh button in the layout
            widgetViews.setOnClickPendingIntent(ResId.refreshButton, refreshPendingIntent);
        }
        return widgetViews;
    }

    /**
     * Scan all the known clock app package names and their corresponding activity, if one is found
     * then return an intent for that clock application.  If *none* is found, then
     * return null.
     */
    private Intent findDefaultClockIntent() {
        PackageManager pm = getPackageManager();
        Intent clockApp = new Intent();

        String className = null, packageName = null, fullName = null;
        // Table order is priority: the first installed activity wins. getActivityInfo throws
        // NameNotFoundException when it is missing.
        for (int i = 0; i < clockApps.length; i++) {
            fullName = clockApps[i][0];
            packageName = clockApps[i][1];
            className = clockApps[i][2];
            ComponentName clockComponent = new ComponentName(packageName, className);
            try {
                pm.getActivityInfo(clockComponent, PackageManager.GET_META_DATA);
                clockApp.setComponent(clockComponent);
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Found " + fullName + " --> " + packageName + "/" + className);
                return clockApp;
            } catch (PackageManager.NameNotFoundException e1) {
                // Not installed, try the next one
            }
        }
        return null;
    }

    /**
     * Construct an intent (package/activity name) that corresponds to the alarm clock
     * app chosen by the user.
     */
    private Intent getUserClockIntent(String[] userClockApp) {
        PackageManager pm = getPackageManager();
        Intent clockApp = new Intent();

        // Repeats the caller's check, so this method can be called on its own with incomplete
        // data.
        if (userClockApp != null && !TextUtils.isEmpty(userClockApp[0]) && !TextUtils.isEmpty(userClockApp[1])) {
            ComponentName clockComponent = new ComponentName(userClockApp[0], userClockApp[1]);
            try {
                pm.getActivityInfo(clockComponent, PackageManager.GET_META_DATA);
                clockApp.setComponent(clockComponent);
                AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Found user clock app");
                return clockApp;
            } catch (PackageManager.NameNotFoundException e1) {
                // The chosen clock app is not installed
            }
        }
        return null;
    }

    /**
     * Set the PendingIntent that opens the configuration activity for this widget.
     */
    private RemoteViews setSettingsClickIntent(RemoteViews widgetViews, Class<?> cls, int appWidgetId) {
        // Nothing is attached for an invalid widget id.
        if (widgetViews != null && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            Intent settingsIntent = new Intent(this, cls);
            settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);


            // Build a task stack for the configuration activity using the support library classes
            TaskStackBuilder stackBuilder = TaskStackBuilder.from(this);

            // Adds the back stack
            stackBuilder.addParentStack(cls);

            // Adds the intent
            stackBuilder.addNextIntent(settingsIntent);

            // The task stack gives the configuration activity its declared parent as back
            // navigation.
            PendingIntent stackPendingIntent = stackBuilder.getPendingIntent(appWidgetId, PendingIntent.FLAG_CANCEL_CURRENT);

            // This PendingIntent is fired when the user clicks on the configuration button in the widget
            widgetViews.setOnClickPendingIntent(ResId.settingsButton, stackPendingIntent);
        }
        return widgetViews;
    }

    /**
     * Get the last known location of the User from cache, and request a new fix in the background if necessary.
     */
    private GarvilorLocation getLastKnownLocation(int appWidgetId, boolean fetchNewLocation) {

        // Get the last known location anyway so that we can quickly fill in the widget
        // and request a new one in the background
        GarvilorLocation lastKnownFromCache = null;

        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Getting last known location");
        try {
            LocationLookup.init();
            lastKnownFromCache = LocationLookup.lookup(getApplicationContext(), this.getContentResolver());
        } catch (LocationLookupException e) {
            AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Could not get recent location from cache");
        }

        if (fetchNewLocation) {
            if (lastKnownFromCache != null) {

                // If the location is older than 3 minutes, request a fresh location fix in the background
                if (lastKnownFromCache.getFixTime().getTimeInMillis() < System.currentTimeMillis() - (3 * 60 * 1000)) {
                    AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Requesting new current location");
                    requestLocationFix(appWidgetId);
                }
            } else {
                // With no cached fix at all, a fix is requested and this call returns null, so the
                // widget shows cached data or "Unknown location".
                requestLocationFix(appWidgetId);
            }
        }

        return lastKnownFromCache;
    }

    /**
     * Send a fire-and-forget request to allow the LocationReceiver to get
     * a new location fix in the background.
     */
    private boolean requestLocationFix(int appWidgetId) {
        AppLog.log(Log.DEBUG, "GarvilorWidgetService", "Sending broadcast to fetch new current location fix");
        Intent locationPollerIntent = new Intent(this, LocationPoller.class);
        Intent updateIntent = new Intent(this, LocationReceiver.class);
        // The widget id rides on the completion broadcast, so the receiver knows which widget the
        // new fix belongs to.
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        Bundle configBundle = new Bundle();
        LocationPollerParameter configData = new LocationPollerParameter(configBundle);
        configData.setIntentToBroadcastOnCompletion(updateIntent);
        // GPS is listed first, then network.
        String[] providers = new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        configData.setProviders(providers);
        configData.b();
        locationPollerIntent.putExtras(configBundle);
        getApplicationContext().sendBroadcast(locationPollerIntent);
        // Always returns true. The broadcast is sent without waiting for a result.
        return true;
    }
}
