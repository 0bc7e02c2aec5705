/*
 * Keeps home-screen weather widgets current from an IntentService, which handles each incoming
 * intent on a worker thread. onHandleIntent routes each intent by action to one of three paths: a
 * per-minute clock redraw, a failed-update retry, or a data update of one widget or all of them. A
 * data update resolves each widget's location, pushes cached data to the widget first, then blocks
 * on Volley futures for observations and forecasts. It stores the raw responses per widget and
 * renders RemoteViews for one of four stored widget types. Three one-shot alarms, told apart by
 * data URI and request code, are broadcast to the subclass's receiver: the regular update at a
 * stored minute, a 15-second retry, and the clock tick at the next minute. The requestQueue field
 * is only valid while one onHandleIntent call runs.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import au.com.garvilor.android.weatherzonefreeapp.LocationReceiver;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.ForecastWidgetService;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WidgetConfigurationActivityFlatLarge;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WidgetConfigurationActivityLarge;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WidgetConfigurationActivityMedium;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WidgetConfigurationActivitySmall;
import au.com.garvilor.android.weatherzonefreeapp.icons.WeatherIcons;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.model.WidgetConfig;
import au.com.garvilor.android.weatherzonefreeapp.network.StringRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.preferences.CacheWriter;
import au.com.garvilor.android.weatherzonefreeapp.preferences.LocationException;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.util.VolleyManager;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.util.WidgetActions;
import au.com.garvilor.android.weatherzoneplus.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.commonsware.cwac.locpoll.LocationPoller;
import com.commonsware.cwac.locpoll.LocationPollerParameter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Subclasses bind this shared logic to concrete classes through the three abstract getters. Every
 * alarm and refresh PendingIntent targets getReceiverClass(), and every widget id lookup goes
 * through getProviderClass().
 */
public abstract class WidgetUpdateService extends IntentService {

    /**
     * Also passed to the IntentService constructor as the worker thread name.
     */
    private static final String TAG = "GarvilorWidgetService";
    /**
     * Created at the start of each onHandleIntent and stopped and nulled at its end.
     * fetchObservations and fetchForecasts add requests to it, so they must only run inside that
     * call.
     */
    private RequestQueue requestQueue;
    /**
     * Fallback clock apps, tried in row order by findClockAppIntent. Each row holds a display name
     * (used only in log text), a package name and an activity class name. The first row whose
     * activity is installed wins.
     */
    private final static String[][] clockApps = {{"HTC Alarm Clock", "com.htc.android.worldclock",
            "com.htc.android.worldclock.WorldClockTabControl"},
            {"Standard Alarm Clock", "com.android.deskclock", "com.android.deskclock.DeskClock"},
            {"Froyo Nexus Alarm Clock", "com.google.android.deskclock",
                    "com.android.deskclock.DeskClock"},
            {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock",
                    "com.motorola.blur.alarmclock.AlarmClock"},
            {"Samsung Galaxy Clock", "com.sec.android.app.clockpackage",
                    "com.sec.android.app.clockpackage.ClockPackage"}};

    /**
     * IntentService uses the given name for its worker thread. onHandleIntent runs there, so the
     * blocking future.get() calls in the fetch helpers do not block the main thread.
     */
    public WidgetUpdateService() {
        super(TAG);
    }

    /**
     * Returns the widget provider component class for a provider index: 0 classic, 1 small, 2
     * medium, 3 large, as the get...WidgetIds helpers use them. These indexes are a different
     * numbering from WidgetConfig.getWidgetType(), where 3 is flat large and 4 is large classic.
     */
    protected abstract Class<?> getProviderClass(int widgetType);

    /**
     * Activity opened by taps on the widget icon and on the location or observations area. The
     * intents sent to it carry the location and the widget id.
     */
    protected abstract Class<?> getMainActivityClass();

    /**
     * Broadcast receiver addressed by every alarm and by the refresh button. The intents it gets
     * carry the actions and extras that onHandleIntent reads.
     */
    protected abstract Class<?> getReceiverClass();


    /**
     * Dispatches on the intent action. The clock action redraws clock widgets and re-arms or
     * cancels the one-minute clock alarm. The failed action schedules another retry while
     * retryCount is 0 to 4, then falls back to the regular schedule. Any action matching neither
     * runs a data update, after first arming the next regular update. The update covers one widget
     * when an id extra is present and all widgets otherwise. With no configured widgets at all,
     * preferences are reset and alarms cancelled.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        AppLog.logDebug(Log.DEBUG, TAG, "onHandleIntent()");
        AppLog.logDebug(Log.DEBUG, TAG, "Package is: " + getApplicationContext()
                .getPackageName());

        // A fresh queue for each intent. The fetch helpers depend on this field being set, and it
        // is torn down at the bottom of this method.
        requestQueue = VolleyManager.createRequestQueue(getApplicationContext());

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Below, AppWidgetManager.INVALID_APPWIDGET_ID means "update every widget".
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Absent on normal updates, so counting starts at 0. scheduleRetry stores the incremented
        // count in the next retry intent, which comes back here as this extra.
        int retryCount = intent.getIntExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", 0);
        AppLog.logDebug(Log.DEBUG, TAG, "Retry count is: " + retryCount);
        String action = intent.getAction();
        // Read on every branch but used only by the scheduling calls. scheduleUpdate replaces any
        // value outside its accepted set with 60.
        int updateFrequency = AppPreferences.getInstance().getWidgetUpdateFrequency
                (getApplicationContext());
        AppLog.logDebug(Log.DEBUG, TAG, "Update frequency is " + updateFrequency);

        // Fired by the alarm from scheduleClockUpdate. Only medium- and large-provider ids are
        // checked, because those are the two providers hasConfiguredWidgets considers for clocks.
        if (WidgetActions.getUpdateClockAction(getApplicationContext())
                .equals(action)) {
            AppLog.logDebug(1, TAG, "Clock update requested");
            int[] mediumWidgets = getMediumWidgetIds(appWidgetManager);
            int[] largeWidgets = getLargeWidgetIds(appWidgetManager);
            // With neither kind placed, the chain of one-shot clock alarms ends here.
            if (mediumWidgets.length > 0 || largeWidgets.length > 0) {
                AppLog.logDebug(1, TAG, "Updating configured clock widgets (new: "
                        + mediumWidgets.length + ", classic: " + largeWidgets.length + ")");
                updateClockWidgets(appWidgetManager);
                // The clock alarm fires once, so it must be re-armed after every tick.
                // hasConfiguredWidgets counts medium widgets only when their centre panel is a
                // clock, so a placed medium widget without a clock panel does not keep the chain
                // alive.
                if(hasConfiguredWidgets(appWidgetManager)) {
                    scheduleClockUpdate();
                } else {
                    cancelClockAlarm();
                }
            } else {
                AppLog.logDebug(1, TAG, "Cancelling clock timer - no configured widgets");
                cancelClockAlarm();
            }
        } else if (WidgetActions.getUpdateFailedAction(getApplicationContext())
                .equals(action)) {
            // Example: a failure intent with count 4 still schedules retry number 5. With count 5
            // the retries stop and the widget waits for the regular schedule.
            if (retryCount <= 4) {
                scheduleRetry(widgetId, retryCount);
            } else {
                AppLog.logDebug(Log.DEBUG, TAG, "All retry attempts failed " +
                        "for appWidgetId " + widgetId + ", scheduling normal update.");
                scheduleUpdate(updateFrequency);
            }
        } else {
            AppLog.logDebug(1, TAG, "Widget update requested");
            // Defaults: a plain update intent allows a new location poll and counts as automatic,
            // not manual.
            boolean updateIfNecessary = intent.getBooleanExtra(
                    "au.com.garvilor.android.weatherzonelib.update_if_necessary", true);
            boolean fetchNewLocation = intent.getBooleanExtra(
                    "au.com.garvilor.android.weatherzonelib.fetch_new_current_location", true);
            boolean manualRefresh = intent.getBooleanExtra(
                    "au.com.garvilor.android.weatherzonelib.EXTRA_MANUAL_REFRESH", false);
            int[] appWidgetIds = getAllWidgetIds(appWidgetManager);
            // Counts only ids whose stored WidgetConfig reports configured, so placed but
            // unconfigured widgets do not keep updates running.
            int configuredWidgets = countConfiguredWidgets(appWidgetIds);
            if (configuredWidgets > 0) {
                // The next regular alarm is armed before the blocking network work below, so it is
                // set even if this update takes long or its fetches fail.
                scheduleUpdate(updateFrequency);
                // An id extra means a single-widget update, such as a refresh tap or a retry
                // alarm. INVALID_APPWIDGET_ID is the default when the extra is absent.
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    AppLog.logDebug(Log.DEBUG, TAG, "About to update single widget");
                    updateWidget(appWidgetManager, widgetId, updateIfNecessary, fetchNewLocation,
                            retryCount, manualRefresh);
                } else {
                    AppLog.logDebug(Log.DEBUG, TAG, "About to update all widgets");
                    updateAllWidgets(appWidgetManager, updateIfNecessary, fetchNewLocation,
                            retryCount);
                }
                AppLog.logDebug(Log.DEBUG, TAG, "About to schedule next update");
            } else {
                AppLog.logDebug(1, TAG, "There are no configured widgets - disabling "
                        + "widget updates");
                // Reached when widgets are placed but none is configured, or none is placed at
                // all.
                disableWidgets();
            }
        }
        // Stops the queue's dispatcher threads. The next intent builds a new queue at the top of
        // this method.
        requestQueue.stop();
        requestQueue = null;
    }

    /**
     * Decides whether the per-minute clock alarm is still needed. Returns true when any
     * medium-provider widget has the centre-panel-clock preference set, or when any large-provider
     * widget is placed at all, configured or not. The loop keeps scanning after a match. Example:
     * no medium clock widgets but one large widget placed gives true.
     */
    private boolean hasConfiguredWidgets(AppWidgetManager appWidgetManager) {
        boolean hasWidgets = false;
        int[] appWidgetIds = getMediumWidgetIds(appWidgetManager);
        for(int appWidgetId : appWidgetIds){
            boolean isCentrePanelClock = AppPreferences.getInstance().isWidgetCentrePanelClock(
                    getApplicationContext(), appWidgetId);
            if(isCentrePanelClock){
                hasWidgets = true;
            }
        }
        appWidgetIds = getLargeWidgetIds(appWidgetManager);
        if(appWidgetIds.length > 0){
            hasWidgets = true;
        }
        return hasWidgets;
    }

    /**
     * Returns a minute from 2 to 58 inclusive, since nextInt(57) yields 0 to 56. scheduleUpdate
     * draws it once and stores it, so later schedules reuse the same minute.
     */
    private int randomMinute() {
        return 2 + new Random().nextInt(57);
    }

    /**
     * Arms the single regular update alarm for the next slot of the given frequency, at the stored
     * minute and one second past it. Unsupported frequencies are treated as hourly. Two guards
     * then keep the delay between about 10 seconds and 25 hours. Any previous regular alarm is
     * cancelled just before the new one is set.
     */
    private void scheduleUpdate(int updateFrequencyMinutes) {
        // create the instant based refresher intent

        Intent intent = new Intent(this, getReceiverClass());

        // add an identity URI to the delivered intent so we can uniquely identify
        // the different PendingIntent variants for cancelling alarms etc.
        String updateDataString = "content://" + getPackageName() + "/update_data";
        // The data URI is what separates this PendingIntent from the clock alarm, which also uses
        // request code 0. Intent matching compares action, data, component and categories but not
        // extras.
        intent.setData(Uri.parse(updateDataString));
        intent.setAction(WidgetActions.getUpdateDataAction(getApplicationContext()));

        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this component, action, URI and request
        // code 0, so cancelUpdateAlarm can rebuild an equal one to cancel it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Time atTime = new Time();
        // A negative stored minute means none has been chosen yet. Once a minute is stored, the
        // random draw is skipped on later calls.
        int updateMinute = AppPreferences.getInstance().getWidgetUpdateMinute(getApplicationContext());
        if(updateMinute < 0) {
            updateMinute = randomMinute();
            //fallback guard
            if (updateMinute < 0 || updateMinute >= 60) {
                updateMinute = 30;
            } else {
                //persist valid updateMinute
                AppPreferences.getInstance().setWidgetUpdateMinute(getApplicationContext(),
                        updateMinute);
            }
        }

        // Starts from the current local time. The branches below move fields forward from it, and
        // toMillis(false) turns the edited fields back into an instant.
        atTime.set(System.currentTimeMillis());
        // Time.set fills the fields in the default zone, so they are edited as local time.
        // Fires one second into the chosen minute. Time has whole-second resolution, so
        // milliseconds are dropped.
        atTime.second = 01;

        //if the value is not a standard value, use a suitable standard value.
        if ((updateFrequencyMinutes != 15
                && updateFrequencyMinutes != 30
                && updateFrequencyMinutes != 60
                && updateFrequencyMinutes != 360
                && updateFrequencyMinutes != 720
                && updateFrequencyMinutes != 1440)) {
            // Example: a stored frequency of 45 is scheduled as an hourly update.
            updateFrequencyMinutes = 60;
        }

        //ensure that the next update time falls on a regular time, with a randomised minute.
        if (updateFrequencyMinutes == 15) {
            // Example: now 10:07 with stored minute 37 gives minutes = 37 % 15 = 7. Then 7 + 15 =
            // 22 rounds down to the quarter boundary 15, plus 7 gives 22, so the alarm is
            // 10:22:01.
            int minutes = updateMinute % 15;
            int nextMinutes = atTime.minute + 15 - (atTime.minute + 15) % 15 + minutes;
            // Example: now 10:52 with stored minute 37. 52 + 15 = 67 rounds down to 60, and plus 7
            // gives 67, which is past the hour. The time moves forward one hour and the minute is
            // set to 7, giving 11:07:01.
            if (nextMinutes >= 60) {
                atTime.set(atTime.toMillis(false) + AlarmManager.INTERVAL_HOUR);
            } else {
                minutes = nextMinutes;
            }
            atTime.minute = minutes;
        } else if (updateFrequencyMinutes == 30) {
            // Same rounding on half-hour boundaries, with stored minute 37 giving minutes = 7. At
            // 10:07, 7 + 30 = 37 rounds to 30, plus 7 = 37, so the alarm is 10:37:01. At 10:40, 70
            // rounds to 60, plus 7 = 67, so the hour is advanced and the alarm is 11:07:01.
            int minutes = updateMinute % 30;
            int nextMinutes = atTime.minute + 30 - (atTime.minute + 30) % 30 + minutes;
            if (nextMinutes >= 60) {
                atTime.set(atTime.toMillis(false) + AlarmManager.INTERVAL_HOUR);
            } else {
                minutes = nextMinutes;
            }
            atTime.minute = minutes;
        } else if (updateFrequencyMinutes == 60) {
            // Always the next hour at the stored minute. Example with minute 37: at 10:40 the
            // alarm is 11:37:01, and at 10:20 it is also 11:37:01, even though 10:37 is still
            // ahead.
            atTime.minute = updateMinute;
            atTime.set(atTime.toMillis(false) + AlarmManager.INTERVAL_HOUR);
        } else if (updateFrequencyMinutes == 360) {
            // Next six-hour boundary at the stored minute, here 37. At 10:40, 10 + 6 = 16 rounds
            // down to 12, giving 12:37:01. At 20:00, 26 rounds to 24, so a day is added and the
            // hour set to 0, giving 00:37:01 the next day. At 00:10 the alarm is 06:37:01.
            atTime.minute = updateMinute;
            int hours = atTime.hour + 6 - (atTime.hour + 6) % 6;
            if (hours >= 24) {
                atTime.set(atTime.toMillis(false) + AlarmManager.INTERVAL_DAY);
                hours = 0;
            }
            atTime.hour = hours;
        } else if (updateFrequencyMinutes == 720) {
            atTime.minute = updateMinute;
            // Hours 6 through 17 target 18:mm today. Hours 18 and after target 06:mm tomorrow, and
            // hours before 6 target 06:mm today.
            if (atTime.hour >= 06 && atTime.hour < 18) {
                //update will occur at 6pm
                atTime.hour = 18;
            } else {
                //update will occur at 6am
                if (atTime.hour >= 18) {
                    atTime.set(atTime.toMillis(false) + AlarmManager.INTERVAL_DAY);
                }
                atTime.hour = 6;
            }
        } else if (updateFrequencyMinutes == 1440) {
            // Daily updates land on the next day at 06:mm, even when called before 6 in the
            // morning. Example: at 03:00 with minute 37 the target is 06:37:01 the next day, about
            // 27.6 hours away. Guard #2 below then pulls it back to 24 hours from now.
            atTime.minute = updateMinute;
            atTime.hour = 6;
            atTime.set(atTime.toMillis(false) + AlarmManager.INTERVAL_DAY);
        }


        // Guard #1: Check if scheduled to run in the next 10s
        if (atTime.toMillis(false) - System.currentTimeMillis() < 10 * 1000L) {
            // Set alarm for 2 mins in the future to give enough time
            atTime.set(System.currentTimeMillis() + 2 * 60 * 1000L);
        }

        // Guard #2: Check if scheduled to run more than 25 hours in the future
        // If we are more than 25h in the future, something is wrong; fall back to 24h in future
        if (atTime.toMillis(false) - System.currentTimeMillis() > (25 * 60 * 60 * 1000L)) {
            atTime.set(System.currentTimeMillis() + (24 * 60 * 60 * 1000L));
        }

        // Wall-clock milliseconds. With AlarmManager.RTC the alarm does not wake a sleeping device
        // and is delivered once the device is next awake.
        long at = atTime.toMillis(false);

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        // Removes the alarm armed by an equal PendingIntent before arming the new one, so only one
        // regular update alarm is pending.
        cancelUpdateAlarm();

        alarmManager.set(AlarmManager.RTC, at, pendingIntent);

        AppLog.logDebug(Log.DEBUG, TAG, "Alarm has been scheduled for " + at);
        AppLog.logDebug(1, TAG, "Next widget update scheduled in " +
                ((at - System.currentTimeMillis()) / 1000) + " seconds");
    }

    /**
     * Arms a one-shot alarm 15 seconds out that re-runs a data update for this one widget,
     * carrying the incremented retry count. It uses request code 1 and its own URI, so it never
     * replaces the regular update alarm or the clock alarm.
     */
    private void scheduleRetry(int widgetId, int retryCount) {
        // Clean up any stale retry alarms
        cancelRetryAlarm();

        // onHandleIntent checks the same bound first, so the else branch only logs.
        if (retryCount <= 4) {
            // Retry count increment
            retryCount++;

            AppLog.logDebug(Log.DEBUG, TAG, "Failed update for appWidgetId " + widgetId
                    + " - scheduling retry #" + retryCount);

            // create an intent to service that will refresh the data
            Intent intent = new Intent(this, getReceiverClass());

            // add an identity URI to the delivered intent so we can uniquely identify
            // the different PendingIntent variants for cancelling alarms etc.
            String retryDataString = "content://" + getPackageName() + "/retry_data";
            intent.setData(Uri.parse(retryDataString));
            intent.setAction(WidgetActions.getUpdateDataAction(getApplicationContext()));
            // The widget id makes onHandleIntent take the single-widget path. update_if_necessary
            // is set explicitly. fetch_new_current_location is left out, so onHandleIntent reads
            // its default of true.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", retryCount);
            intent.putExtra("au.com.garvilor.android.weatherzonelib.update_if_necessary", true);

            // intent uri indicates this is a failed update retry
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Example: a failure handled at 10:00:00 schedules the retry for 10:00:15.
            // cancelRetryAlarm at the top leaves at most one retry pending.
            Time atTime = new Time();
            // Set alarm for 15 secs in the future to give us some time for updates
            atTime.set(System.currentTimeMillis() + (15 * 1000L));

            long at = atTime.toMillis(false);

            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

            // Note this is using .set rather than .setRepeating since it is a "one time" alarm.
            alarmManager.set(AlarmManager.RTC, at, pendingIntent);

            AppLog.logDebug(Log.DEBUG, TAG, "Retry alarm has been scheduled for " +
                    "appWidgetId " + widgetId + ", " + at);
        } else {
            AppLog.logDebug(Log.DEBUG, TAG, "All retry attempts failed for appwidget " +
                    widgetId);
        }
    }

    /**
     * Arms the next clock tick at the start of the next minute. Example: called at 10:07:42, now
     * plus 60 seconds is 10:08:42, and zeroing the seconds gives 10:08:00. The alarm fires once,
     * and each tick's handler calls this again to continue the chain.
     */
    private void scheduleClockUpdate() {
        // set to update clock every minute

        // Clean up any stale clock alarms
        cancelClockAlarm();

        // create an intent to service that will refresh the data
        Intent intent = new Intent(this, getReceiverClass());

        // add an identity URI to the delivered intent so we can uniquely identify
        // the different PendingIntent variants for cancelling alarms etc.
        String clockDataString = "content://" + getPackageName() + "/update_clock";
        // The update_clock URI and the clock action separate this from the regular update alarm,
        // which shares request code 0.
        intent.setData(Uri.parse(clockDataString));
        intent.setAction(WidgetActions.getUpdateClockAction(getApplicationContext()));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Time atTime = new Time();
        // Set alarm for a minute in the future
        atTime.set(System.currentTimeMillis() + (60 * 1000L));

        // Set second to zero, so it triggers at the start of next minute.
        atTime.second = 0;
        long at = atTime.toMillis(false);

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        // Note this is using .set rather than .setRepeating since it is a "one time" alarm.
        alarmManager.set(AlarmManager.RTC, at, pendingIntent);

        AppLog.logDebug(Log.DEBUG, TAG, "Clock alarm has been scheduled for " + at);
    }

    /**
     * Used when no placed widget is configured. It resets all stored widget preferences and
     * cancels the regular and clock alarms, so nothing re-triggers the service until a widget is
     * configured again.
     */
    private void disableWidgets() {

        // Clear all widget preferences
        AppLog.logDebug(Log.DEBUG, TAG, "Widgets have been disabled - clearing preferences " +
                "and cancelling timer");
        AppPreferences.getInstance().resetPreferences(getApplicationContext());
        cancelUpdateAlarm();
        cancelClockAlarm();
    }

    /**
     * Rebuilds a PendingIntent equal to the one scheduleUpdate uses: same component, action, URI
     * and request code 0. AlarmManager.cancel matches alarms by PendingIntent equality, so
     * changing any of these in one place but not the other leaves the old alarm armed.
     */
    private void cancelUpdateAlarm() {
        // create an intent to service that will refresh the data
        Intent intent = new Intent(this, getReceiverClass());

        // add an identity URI to the delivered intent so we can uniquely identify
        // the different PendingIntent variants for cancelling alarms
        String updateDataString = "content://" + getPackageName() + "/update_data";
        intent.setData(Uri.parse(updateDataString));
        intent.setAction(WidgetActions.getUpdateDataAction(getApplicationContext()));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        AppLog.logDebug(Log.DEBUG, TAG, "Cancelling alarm");
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Counterpart of scheduleRetry: the same component, action, retry_data URI and request code 1.
     * Extras do not take part in the match, so any pending retry is cancelled whatever widget id
     * or count it carries.
     */
    private void cancelRetryAlarm() {
        // create an intent to service that will refresh the data
        Intent intent = new Intent(this, getReceiverClass());

        // add an identity URI to the delivered intent so we can uniquely identify
        // the different PendingIntent variants for cancelling alarms
        String retryDataString = "content://" + getPackageName() + "/retry_data";
        intent.setData(Uri.parse(retryDataString));
        intent.setAction(WidgetActions.getUpdateDataAction(getApplicationContext()));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        AppLog.logDebug(Log.DEBUG, TAG, "Cancelling alarm");
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Counterpart of scheduleClockUpdate. The clock action and update_clock URI must both match
     * for the cancel to find the pending tick.
     */
    private void cancelClockAlarm() {
        // create an intent to service that will refresh the data
        Intent intent = new Intent(this, getReceiverClass());

        // add an identity URI to the delivered intent so we can uniquely identify
        // the different PendingIntent variants for cancelling alarms
        String updateClockString = "content://" + getPackageName() + "/update_clock";
        intent.setData(Uri.parse(updateClockString));
        intent.setAction(WidgetActions.getUpdateClockAction(getApplicationContext()));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        AppLog.logDebug(Log.DEBUG, TAG, "Cancelling clock alarm");
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Counts ids with a stored config marked configured. An id with no stored config counts as not
     * configured, and an empty array gives 0.
     */
    private int countConfiguredWidgets(int[] appWidgetIds) {
        int configuredWidgets = 0;
        for (int thisWidgetId : appWidgetIds) {
            WidgetConfig widgetConfig = AppPreferences.getInstance().getWidgetConfig
                    (getApplicationContext(), thisWidgetId);
            if (widgetConfig != null && widgetConfig.isConfigured()) {
                configuredWidgets++;
            }
        }

        return configuredWidgets;
    }

    /**
     * Redraws clock widgets: every medium-provider id, then every large-provider id, goes through
     * updateSingleClockWidget. That method decides by stored type and skips widgets that do not
     * have a clock.
     */
    private void updateClockWidgets(AppWidgetManager appWidgetManager) {
        AppLog.logDebug(Log.DEBUG, TAG, "Updating all clock widgets (clock only)");

        int[] mediumWidgetIds = getMediumWidgetIds(appWidgetManager);
        for (int widgetId : mediumWidgetIds) {
            AppLog.logDebug(Log.DEBUG, TAG, "Abotu to update single clock widget: " + widgetId);
            updateSingleClockWidget(appWidgetManager, widgetId);
        }

        int[] largeWidgetIds = getLargeWidgetIds(appWidgetManager);
        for (int widgetId : largeWidgetIds) {
            AppLog.logDebug(Log.DEBUG, TAG, "Abotu to update single clock widget: " + widgetId);
            updateSingleClockWidget(appWidgetManager, widgetId);
        }

    }

    /**
     * Only stored types 4 (large classic) and 3 (flat large) are redrawn. fetching = true makes
     * those methods reuse cached data and go to the network only when a cache entry is absent.
     * fetchNewLocation = false avoids a location poll on every tick.
     */
    private void updateSingleClockWidget(AppWidgetManager appWidgetManager, int widgetId) {
        AppLog.logDebug(Log.DEBUG, TAG, "updating single widget");

        WidgetConfig widgetConfig = AppPreferences.getInstance().getWidgetConfig
                (getApplicationContext(), widgetId);

        if (widgetConfig != null && (widgetConfig.isConfigured())) {
            int widgetType = widgetConfig.getWidgetType();
            switch (widgetType) {
                case 4:
                    updateLargeWidget(appWidgetManager, widgetId, false, false, 0, false, true);
                    break;
                case 3:
                    updateFlatLargeWidget(appWidgetManager, widgetId, false, false, 0, false, true);
                    break;
                default:
                    // we don't have a clock type widget, ignore.
                    break;
            }
        }
    }

    /**
     * Updates every placed widget across all four providers with manualRefresh false. updateWidget
     * skips unconfigured ones. The widgets are handled one after another, so each configured
     * widget's blocking fetches delay the next.
     */
    private void updateAllWidgets(AppWidgetManager appWidgetManager, boolean updateIfNecessary,
                                  boolean fetchNewLocation, int retryCount) {
        AppLog.logDebug(Log.DEBUG, TAG, "updating all widgets");
        int[] appWidgetIds = getAllWidgetIds(appWidgetManager);
        for (int widgetId : appWidgetIds) {
            AppLog.logDebug(Log.DEBUG, TAG, "About to update single app widget: " + widgetId);
            updateWidget(appWidgetManager, widgetId, updateIfNecessary, fetchNewLocation,
                    retryCount, false);
        }
    }

    /**
     * Order is small, classic, medium, large. The ids are concatenated as returned by each
     * provider lookup.
     */
    private int[] getAllWidgetIds(AppWidgetManager appWidgetManager) {
        return GarvilorUtils.concatIntArrays(getSmallWidgetIds(appWidgetManager),
                getClassicWidgetIds(appWidgetManager),
                getMediumWidgetIds(appWidgetManager),
                getLargeWidgetIds(appWidgetManager));
    }

    /**
     * Each of these helpers asks AppWidgetManager for the ids placed for one provider index, as
     * listed at getProviderClass.
     */
    private int[] getSmallWidgetIds(AppWidgetManager appWidgetManager) {
        return appWidgetManager.getAppWidgetIds(new ComponentName(this, getProviderClass(1)));
    }

    private int[] getMediumWidgetIds(AppWidgetManager appWidgetManager) {
        return appWidgetManager.getAppWidgetIds(new ComponentName(this, getProviderClass(2)));
    }

    private int[] getLargeWidgetIds(AppWidgetManager appWidgetManager) {
        return appWidgetManager.getAppWidgetIds(new ComponentName(this,
                getProviderClass(3)));
    }

    private int[] getClassicWidgetIds(AppWidgetManager appWidgetManager) {
        return appWidgetManager.getAppWidgetIds(new ComponentName(this,
                getProviderClass(0)));
    }

    /**
     * Routes one widget by stored type: 1 small, 2 medium, 3 flat large, 4 large classic. Unknown
     * types only log, and widgets whose config exists but is not configured are skipped silently.
     * Only medium, flat large and large classic receive manualRefresh. All pass fetching = false,
     * so each one fetches fresh data whenever its location is known.
     */
    private void updateWidget(AppWidgetManager appWidgetManager, int widgetId,
                              boolean updateIfNecessary, boolean fetchNewLocation, int retryCount,
                              boolean manualRefresh) {
        AppLog.logDebug(Log.DEBUG, TAG, "updating single widget: " + widgetId);
        // get widget config for this app widget
        WidgetConfig widgetConfig = AppPreferences.getInstance().getWidgetConfig
                (getApplicationContext(), widgetId);
        if (widgetConfig != null) {
            if (widgetConfig.isConfigured()) {
                AppLog.logDebug(Log.DEBUG, TAG, "Widget " + widgetId + " is configured");
                // update this app widget if it is configured
                int widgetType = widgetConfig.getWidgetType();
                AppLog.logDebug(Log.DEBUG, TAG, "Widget type for widget " + widgetId + " is " +
                        widgetType);
                switch (widgetType) {
                    case 1:
                        AppLog.logDebug(Log.DEBUG, TAG, "Widget " + widgetId +
                                " is small according to prefs");
                        updateSmallWidget(appWidgetManager, widgetId, updateIfNecessary,
                                fetchNewLocation, retryCount);
                        break;
                    case 2:
                        AppLog.logDebug(Log.DEBUG, TAG, "Widget " + widgetId +
                                " is medium according to prefs");
                        updateMediumWidget(appWidgetManager, widgetId, updateIfNecessary,
                                fetchNewLocation, retryCount,
                                manualRefresh);
                        break;
                    case 3:
                        AppLog.logDebug(Log.DEBUG, TAG, "Widget " + widgetId +
                                " is large according to prefs");
                        updateFlatLargeWidget(appWidgetManager, widgetId, updateIfNecessary,
                                fetchNewLocation, retryCount, manualRefresh, false);
                        break;
                    case 4:
                        AppLog.logDebug(Log.DEBUG, TAG, "Widget " + widgetId +
                                " is large classic according to prefs");
                        updateLargeWidget(appWidgetManager, widgetId, updateIfNecessary,
                                fetchNewLocation, retryCount, manualRefresh, false);
                        break;
                    default:
                        AppLog.logDebug(Log.DEBUG, TAG, "Widget " + widgetId +
                                " has an invalid type according to prefs");
                        break;
                }
            }
        } else {
            AppLog.logDebug(Log.DEBUG, TAG, "Could not get any preferences for widget id: " +
                    widgetId);
        }

    }

    /**
     * Adds an observations request for the location to the queue and blocks on the future until
     * Volley delivers a response or an error. get() is called without a timeout of its own. The
     * raw text is stored for the widget before parsing, so the cache is updated even when
     * parseWeather yields null. Returns null on any failure, and the populate methods then fall
     * back to the stored text.
     */
    private WeatherDetails fetchObservations(GarvilorLocation location, int widgetId) {
        WeatherDetails details = null;
        // The future is passed as both the success and the error listener, so an error response
        // completes it and get() throws ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest stringRequest = new StringRequest(GarvilorUrlBuilder.buildObservationsUrl
                (getApplicationContext(), location.getLocationType(), location.getLocationCode()).toString(),
                6,
                120,
                future, future);
        AppLog.logDebug(Log.DEBUG, TAG, "Adding request to volley queue");
        requestQueue.add(stringRequest);
        String observations;
        try {
            AppLog.logDebug(Log.DEBUG, TAG, "Fetching data from future...");
            observations = future.get();
            if (observations != null) {
                AppPreferences.getInstance().setWidgetConditionsData(getApplicationContext(), widgetId,
                        observations);
                Weather weather = GarvilorUrlBuilder.parseWeather(observations);
                if (weather != null) {
                    AppLog.logDebug(1, TAG, "Successful response for widget obs data");
                    details = weather.getWeatherDetails();
                }
            }
        } catch (InterruptedException e) {
            // All three failures only log and fall through to return null. The widget's stored
            // observations are left as they were.
            AppLog.logWarning(TAG, "InterruptedException fetching data from future: " + e
                    .getLocalizedMessage());
        } catch (ExecutionException e) {
            AppLog.logWarning(TAG, "ExecutionException fetching data from future: " + e
                    .getLocalizedMessage());
        } catch (CancellationException e) {
            AppLog.logWarning(TAG, "CancellationException fetching data from future: " + e
                    .getLocalizedMessage());
        }
        AppLog.logDebug(Log.DEBUG, TAG, "Returning data...");
        return details;
    }

    /**
     * Same pattern as fetchObservations for the forecast URL. The raw text goes to the widget's
     * forecast cache entry, which every populate method parses again when it is given null
     * forecasts.
     */
    private WeatherDetails fetchForecasts(GarvilorLocation location, int widgetId) {
        WeatherDetails details = null;
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest stringRequest = new StringRequest(GarvilorUrlBuilder.buildForecastUrl
                (getApplicationContext(), location.getLocationType(), location.getLocationCode()).toString(),
                10,
                720,
                future, future);
        requestQueue.add(stringRequest);
        String forecasts;
        try {
            AppLog.logDebug(Log.DEBUG, TAG, "Fetching data from future...");
            forecasts = future.get();
            if (forecasts != null) {
                AppPreferences.getInstance().setWidgetForecastData(getApplicationContext(), widgetId,
                        forecasts);
                Weather weather = GarvilorUrlBuilder.parseWeather(forecasts);
                if (weather != null) {
                    AppLog.logDebug(1, TAG, "Successful response for widget forecast data");
                    details = weather.getWeatherDetails();
                }
            }
        } catch (InterruptedException e) {
            AppLog.logWarning(TAG, "InterruptedException fetching data from future: " + e
                    .getLocalizedMessage());
        } catch (ExecutionException e) {
            AppLog.logWarning(TAG, "ExecutionException fetching data from future: " + e
                    .getLocalizedMessage());
        } catch (CancellationException e) {
            AppLog.logWarning(TAG, "CancellationException fetching data from future: " + e
                    .getLocalizedMessage());
        }
        AppLog.logDebug(Log.DEBUG, TAG, "Returning data...");
        return details;
    }

    /**
     * Fills the flat-large layout and pushes it: background scheme, location, current conditions,
     * optional today card, icon, launch tap and forecast list adapter, then updateAppWidget plus a
     * data-changed notice for the list. Null observations or forecasts are replaced from the
     * widget's cached text. With no forecasts even then, only the launch tap, the list and the
     * push are done. updateFlatLargeWidget calls this twice on the same RemoteViews, first with
     * cache only and then with fresh data.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void populateWidgetViews(RemoteViews rv, int widgetId, GarvilorLocation location,
                                     WeatherDetails observations, WeatherDetails forecasts,
                                     boolean refreshing, String centrePanelType) {

        // BACKGROUND AND TRANSPARENCY
        String widgetBackgroundType = AppPreferences.getInstance().getWidgetBackgroundColor(getApplicationContext(),
                widgetId);

        // White and black show all three padding views and use matching panel drawables.
        // Transparent hides the side padding, clears the container and list backgrounds with
        // resource 0, but keeps the black header and content drawables. Any other stored value
        // leaves the layout's own backgrounds.
        if ("white".equals(widgetBackgroundType)) {
            rv.setViewVisibility(R.id.widget_padding_top, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_padding_left, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_padding_right, View.VISIBLE);
            rv.setInt(R.id.widget_container, "setBackgroundResource", R.color.widget_panel_main_white);
            rv.setInt(R.id.widget_obs_header, "setBackgroundResource",
                    R.drawable.widget_obs_panel_header_white);
            rv.setInt(R.id.widget_obs_content, "setBackgroundResource",
                    R.drawable.widget_obs_panel_content_white);
            rv.setInt(R.id.widget_forecasts_list, "setBackgroundResource",
                    R.color.widget_panel_forecast_area_white);
        } else if ("black".equals(widgetBackgroundType)) {
            rv.setViewVisibility(R.id.widget_padding_top, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_padding_left, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_padding_right, View.VISIBLE);
            rv.setInt(R.id.widget_container, "setBackgroundResource", R.color.widget_panel_main_black);
            rv.setInt(R.id.widget_obs_header, "setBackgroundResource",
                    R.drawable.widget_obs_panel_header_black);
            rv.setInt(R.id.widget_obs_content, "setBackgroundResource",
                    R.drawable.widget_obs_panel_content_black);
            rv.setInt(R.id.widget_forecasts_list, "setBackgroundResource",
                    R.color.widget_panel_forecast_area_black);
        } else if ("transparent".equals(widgetBackgroundType)) {
            rv.setViewVisibility(R.id.widget_padding_top, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_padding_left, View.GONE);
            rv.setViewVisibility(R.id.widget_padding_right, View.GONE);
            rv.setInt(R.id.widget_container, "setBackgroundResource", 0);
            rv.setInt(R.id.widget_obs_header, "setBackgroundResource",
                    R.drawable.widget_obs_panel_header_black);
            rv.setInt(R.id.widget_obs_content, "setBackgroundResource",
                    R.drawable.widget_obs_panel_content_black);
            rv.setInt(R.id.widget_forecasts_list, "setBackgroundResource", 0);
        }

        // Falls back to the last stored raw observations. When parsing yields null, observations
        // stays null and the current-condition views show dashes below.
        if (observations == null) {
            String widgetObsXml = AppPreferences.getInstance().getWidgetConditionsData(getApplicationContext(), widgetId);
            Weather weather = GarvilorUrlBuilder.parseWeather(widgetObsXml);
            if (weather != null) {
                observations = weather.getWeatherDetails();
            }
        }

        if (forecasts == null) {
            String widgetFcXml = AppPreferences.getInstance().getWidgetForecastData(getApplicationContext(), widgetId);
            Weather weather = GarvilorUrlBuilder.parseWeather(widgetFcXml);
            if (weather != null) {
                forecasts = weather.getWeatherDetails();
            }
        }

        // Without forecasts none of the weather views are set, even when observations exist.
        if (forecasts != null) {

            // Location
            int locationViewId;
            // Clock mode writes widget_location, which updateFlatLargeWidget makes visible only in
            // clock mode. Every other mode writes widget_location_forecast.
            if ("clock".equals(centrePanelType)) {
                locationViewId = R.id.widget_location;
            } else {
                locationViewId = R.id.widget_location_forecast;
            }

            if (location != null) {
                rv = setLocationClickIntent(rv, location, widgetId);
                rv.setTextViewText(locationViewId, location.getName());
            } else {
                rv.setTextViewText(locationViewId, "Unknown location");
            }

            // get preferred units to use for weather data
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
                    (getApplicationContext());

            // Source readings are converted from Celsius, millimetres and km/h. These unit
            // defaults apply when no preferences object is available, and the preference strings
            // default to c, mm and kmh.
            int destinationTemperatureUnit = UnitConverter.TEMPERATURE_UNIT_C;
            int destinationDistanceUnit = UnitConverter.DISTANCE_UNIT_MM;
            int destinationSpeedUnit = UnitConverter.SPEED_UNIT_KMH;
            if (sharedPreferences != null) {
                destinationTemperatureUnit =
                        UnitConverter.parseTemperatureUnit(sharedPreferences
                                .getString("UnitsTemperature", "c"));
                destinationDistanceUnit =
                        UnitConverter.parseDistanceUnit(sharedPreferences
                                .getString("UnitsRainfall", "mm"));
                destinationSpeedUnit =
                        UnitConverter.parseSpeedUnit(sharedPreferences
                                .getString("UnitsWindSpeed", "kmh"));
            }

            // Primary Conditions
            if (observations != null) {
                // Temperature, feels-like, rainfall since 9am and wind all come from the primary
                // conditions. When those are missing, all four views show a dash.
                Conditions currentConditions = observations.getPrimaryConditions();
                if (currentConditions != null) {
                    AppLog.logDebug(Log.DEBUG, TAG, "Setting current temperature for widget: " +
                            widgetId);

                    rv.setTextViewText(R.id.widget_now_temp,
                            UnitConverter.formatTemperature(currentConditions.getTemperature(),
                                    UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit, true));

                    rv.setTextViewText(R.id.widget_now_feelslike,
                            UnitConverter.formatTemperature(currentConditions.getFeels_like(),
                                    UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit, true));

                    rv.setTextViewText(R.id.widget_obs_rainfall,
                            UnitConverter.formatDistance(currentConditions.getRainfall_since_9am(),
                                    UnitConverter.DISTANCE_UNIT_MM, destinationDistanceUnit, true));

                    rv.setTextViewText(R.id.widget_obs_wind,
                            currentConditions.getWindString(destinationSpeedUnit));

                } else {
                    // if there are no conditions, then don't set the current temp
                    AppLog.logDebug(Log.DEBUG, TAG, "Current conditions are null, not showing " +
                            "current temperature");
                    rv.setTextViewText(R.id.widget_now_temp, "-");
                    rv.setTextViewText(R.id.widget_now_feelslike, "-");
                    rv.setTextViewText(R.id.widget_obs_rainfall, "-");
                    rv.setTextViewText(R.id.widget_obs_wind, "-");
                }

            } else {
                // if there are no conditions, then don't set the current temp
                rv.setTextViewText(R.id.widget_now_temp, "-");
                rv.setTextViewText(R.id.widget_now_feelslike, "-");
                rv.setTextViewText(R.id.widget_obs_rainfall, "-");
                rv.setTextViewText(R.id.widget_obs_wind, "-");
            }

            // Forecast Card
            Forecast forecastToday = forecasts.getForecast(0);
            // The today card is filled only in forecast mode and needs a location for its local
            // time. Min and max are written only when above the -999 marker, so a missing value
            // leaves that view as it was.
            if (forecastToday != null && location != null && "forecast".equals(centrePanelType)) {
                // The day label is worked out against the location's local time, not the device
                // clock.
                Calendar atTime = location.getLocalTime();
                String dayLabel = GarvilorUtils.getDayLabel(
                        forecastToday.getDate().getTime(), atTime);
                rv.setTextViewText(R.id.forecast_date_for, dayLabel);
                if (forecastToday.getMin() > -999) {
                    rv.setTextViewText(R.id.forecast_min, String.valueOf
                            (UnitConverter.convertTemperature(forecastToday.getMin(),
                                    UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit)));
                }
                if (forecastToday.getMax() > -999) {
                    rv.setTextViewText(R.id.forecast_max, String.valueOf
                            (UnitConverter.convertTemperature(forecastToday.getMax(),
                                    UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit)));
                }
                rv.setTextViewText(R.id.forecast_precis, forecastToday.getIcon_phrase());

            }

            // Weather Icon
            String iconName = forecasts.getLatestIconName(true);
            if (iconName != null && iconName.length() > 0) {
                // With today's forecast present, night is judged from the forecast's sunrise and
                // sunset times. Without it, isNightForSunTimes gets null for both. An unknown
                // location always counts as day.
                boolean isNightTime = false;
                if (location != null) {
                    if (forecastToday != null) {
                        isNightTime = GarvilorUtils.isNight(location,
                                forecasts.getSunriseTime(), forecasts.getSunsetTime());
                    } else {
                        isNightTime = GarvilorUtils.isNightForSunTimes(location, null, null);
                    }
                }
                // An icon name absent from the chosen map leaves the layout's existing image.
                Integer iconId = null;
                if (isNightTime) {
                    if (WeatherIcons.nightLargeIcons.containsKey(iconName)) {
                        iconId = WeatherIcons.nightLargeIcons.get(iconName);
                    }
                } else {
                    if (WeatherIcons.largeIcons.containsKey(iconName)) {
                        iconId = WeatherIcons.largeIcons.get(iconName);
                    }
                }
                if (iconId != null) {
                    rv.setImageViewResource(R.id.widget_icon, iconId);
                }
            }
        }

        // click on icon goes to app
        if (location != null) {
            // Taps on the icon open the main activity directly with the location and a
            // reinitialize flag. Request code widgetId with FLAG_CANCEL_CURRENT replaces this
            // widget's older PendingIntent, so the extras are current.
            Intent launchAppIntent = new Intent(this, getMainActivityClass());
            launchAppIntent.setAction("android.intent.action.VIEW");
            launchAppIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", location);
            launchAppIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_REINITIALIZE", true);
            launchAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            launchAppIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The category keeps this intent apart from the location click intent, which uses the
            // same request code.
            launchAppIntent.addCategory(Intent.CATEGORY_DEFAULT);

            PendingIntent appPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    widgetId, launchAppIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_icon, appPendingIntent);
        }

        // and update the specific app widget
        AppLog.logDebug(Log.DEBUG, TAG, "Updating widget on homescreen: " + widgetId);

        // check if this is wide enough to show the forecast extras
        boolean showForecastExtras = true;
        // getAppWidgetOptions exists from Jelly Bean on; on older releases the list is always
        // allowed. Sizes are in dp. Example: a widget reporting 250 by 90 fails the height test
        // and hides the list, while 200 by 120 keeps it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance
                    (getApplicationContext());
            Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(widgetId);
            int width = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int height = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            if (height < 100 || width < 180) {
                showForecastExtras = false;
            }
        }

        String forecastExtrasType = AppPreferences.getInstance().getWidgetListType(getApplicationContext(),
                widgetId);

        // When the list type is disabled but the widget is large enough, neither branch touches
        // the list's visibility, so it keeps the layout's setting.
        if (!"disabled".equals(forecastExtrasType) && showForecastExtras) {
            // Only calling this when showing forecasts.
            Intent intent = new Intent(getApplicationContext(), ForecastWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Setting the data to the intent's own URI form makes each widget's adapter intent
            // distinct. Intent equality ignores extras, so without it widgets could share one list
            // factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(R.id.widget_forecasts_list, intent);
            rv.setViewVisibility(R.id.widget_forecasts_list, View.VISIBLE);
        }

        if (!showForecastExtras) {
            rv.setViewVisibility(R.id.widget_forecasts_list, View.GONE);
        }

        // Pushes every action accumulated on rv. The notify call then makes the list's factory
        // reload its rows.
        AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(widgetId, rv);
        AppWidgetManager.getInstance(getApplicationContext()).notifyAppWidgetViewDataChanged
                (widgetId, R.id.widget_forecasts_list);
    }

    /**
     * Fills and pushes the widget_large layout used by the large classic widget. It sets location
     * and tap, refresh or progress state, current temperature, today's and the next day's min and
     * max with labels, the icon, and a caption from the icon name. Missing observations or
     * forecasts fall back to the cache. With no forecasts even then, only the push happens.
     */
    private void populateFlatLargeViews(RemoteViews rv, int widgetId, GarvilorLocation location,
                                        WeatherDetails observations, WeatherDetails forecasts, boolean refreshing) {

        if (observations == null) {
            String widgetObsXml = AppPreferences.getInstance().getWidgetConditionsData(getApplicationContext(), widgetId);
            Weather weather = GarvilorUrlBuilder.parseWeather(widgetObsXml);
            if (weather != null) {
                observations = weather.getWeatherDetails();
            }
        }

        if (forecasts == null) {
            String widgetFcXml = AppPreferences.getInstance().getWidgetForecastData(getApplicationContext(), widgetId);
            Weather weather = GarvilorUrlBuilder.parseWeather(widgetFcXml);
            if (weather != null) {
                forecasts = weather.getWeatherDetails();
            }
        }

        if (forecasts != null) {
            // Only temperature is converted in this layout. It stays Celsius when preferences are
            // unavailable.
            int destinationTemperatureUnit = UnitConverter.TEMPERATURE_UNIT_C;
            String maxTemp = "";
            String minTemp = "";
            String dayLabel = "";

            // -999 is the not-set marker checked before each temperature view is written. A
            // forecast min or max equal to -999 therefore leaves its view as it was.
            int forecastMax = -999;
            int forecastMin = -999;

            String dayLabel2 = "";
            int forecastMax2 = -999;
            int forecastMin2 = -999;

            // Location
            if (location != null) {
                rv = setLocationClickIntent(rv, location, widgetId);
                rv.setTextViewText(R.id.widget_textview_location, location.getName());
            } else {
                rv.setTextViewText(R.id.widget_textview_location, "Unknown location");
            }

            // Refresh button showing state
            rv = showRefreshState(rv, refreshing);

            // Weather details
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
                    (getApplicationContext());

            if (sharedPreferences != null) {
                destinationTemperatureUnit =
                        UnitConverter.parseTemperatureUnit(sharedPreferences
                                .getString("UnitsTemperature", "c"));
            }

            if (observations != null) {
                Conditions currentConditions = observations.getPrimaryConditions();
                if (currentConditions != null) {
                    AppLog.logDebug(Log.DEBUG, TAG, "Setting current temperature for widget: " +
                            widgetId);
                    rv.setTextViewText(R.id.widget_textview_now,
                            UnitConverter.formatTemperature(currentConditions.getTemperature(),
                                    UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit, true));
                } else {
                    // if there are no conditions, then don't set the current temp
                    AppLog.logDebug(Log.DEBUG, TAG, "Current conditions are null, not showing " +
                            "current temperature");
                    rv.setTextViewText(R.id.widget_textview_now, "-");
                }
            } else {
                // if there are no conditions, then don't set the current temp
                rv.setTextViewText(R.id.widget_textview_now, "-");
            }

            Forecast forecastToday = forecasts.getForecast(0);
            if (forecastToday != null) {
                AppLog.logDebug(Log.DEBUG, TAG, "Setting forecast views for widget: " +
                        widgetId);
                forecastMin = forecastToday.getMin();
                forecastMax = forecastToday.getMax();
                // Label rule: a forecast date after the location's local date gives Tomorrow, an
                // equal Date gives Today, and an earlier one keeps Forecast. Without a location it
                // stays Forecast. Date.compareTo compares exact milliseconds.
                dayLabel = "Forecast";
                if (location != null) {
                    Date localDate = location.getLocalDate();
                    int labelCompare = forecastToday.getDate().compareTo(localDate);
                    if (labelCompare > 0) {
                        dayLabel = "Tomorrow";
                    } else if (labelCompare == 0) {
                        dayLabel = "Today";
                    }
                }
            }

            // Second day's forecast
            Forecast forecastTomorrow = forecasts.getForecast(1);
            if (forecastTomorrow != null) {
                AppLog.logDebug(Log.DEBUG, TAG, "Setting forecast views for widget: " +
                        widgetId);
                forecastMin2 = forecastTomorrow.getMin();
                forecastMax2 = forecastTomorrow.getMax();
                // The next-day label defaults to Then. It becomes the abbreviated weekday (pattern
                // EEE, default locale) when both a location and a date are present.
                dayLabel2 = "Then";
                if (location != null) {
                    Date date = forecastTomorrow.getDate();
                    if (date != null) {
                        dayLabel2 = new SimpleDateFormat("EEE").format(date);
                    }
                }
            }

            // Min/Max temperature
            if (forecastMax != -999) {
                maxTemp = String.valueOf(UnitConverter.convertTemperature(forecastMax,
                        UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit));
                rv.setTextViewText(R.id.widget_textview_max, maxTemp);
            }

            if (forecastMin != -999) {
                minTemp = String.valueOf(UnitConverter.convertTemperature(forecastMin,
                        UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit));
                rv.setTextViewText(R.id.widget_textview_min, minTemp);
            }

            rv.setTextViewText(R.id.widget_textview_day_label, dayLabel);

            if (forecastMax2 != -999) {
                maxTemp = String.valueOf(UnitConverter.convertTemperature(forecastMax2,
                        UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit));
                rv.setTextViewText(R.id.widget_textview_nextday_max, maxTemp);
            }

            if (forecastMin2 != -999) {
                minTemp = String.valueOf(UnitConverter.convertTemperature(forecastMin2,
                        UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit));
                rv.setTextViewText(R.id.widget_textview_nextday_min, minTemp);
            }

            rv.setTextViewText(R.id.widget_textview_nextday_label, dayLabel2);

            // Icon
            String iconName = forecasts.getLatestIconName(true);
            if (iconName != null && iconName.length() > 0) {
                boolean isNightTime = false;
                if (location != null) {
                    // In this layout night is judged from sunrise and sunset only when a second
                    // forecast day exists. Otherwise isNightForSunTimes gets null for both.
                    if (forecastTomorrow != null) {
                        isNightTime = GarvilorUtils.isNight(location,
                                forecasts.getSunriseTime(), forecasts.getSunsetTime());
                    } else {
                        isNightTime = GarvilorUtils.isNightForSunTimes(location, null, null);
                    }
                }
                Integer iconId = null;
                if (isNightTime) {
                    if (WeatherIcons.nightMediumIcons.containsKey(iconName)) {
                        iconId = WeatherIcons.nightMediumIcons.get(iconName);
                    }
                } else {
                    if (WeatherIcons.mediumIcons.containsKey(iconName)) {
                        iconId = WeatherIcons.mediumIcons.get(iconName);
                    }
                }
                if (iconId != null) {
                    rv.setImageViewResource(R.id.widget_icon, iconId);
                }

                // readable title from the icon file name
                iconName = iconName.replaceAll("_", " ");
                iconName = iconName.replaceAll(".png", "");
                iconName = iconName.replaceAll(".gif", "");
                // Example: an icon name of light_rain.png has become light rain by this point, and
                // capitalize is applied last.
                iconName = GarvilorUtils.capitalize(iconName);

                rv.setTextViewText(R.id.widget_textview_precis, iconName);

            }
        }

        // and update the specific app widget
        AppLog.logDebug(Log.DEBUG, TAG, "Updating widget on homescreen: " + widgetId);
        // A single push, since this layout has no remote list to notify.
        AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(widgetId, rv);
    }

    /**
     * Fills and pushes the medium widget's layout (R.layout.widget) with the same fields, labels
     * and fallbacks as populateFlatLargeViews. The difference is that null observations leave
     * widget_textview_now unset instead of showing a dash.
     */
    private void populateLargeViews(RemoteViews rv, int widgetId, GarvilorLocation location,
                                    WeatherDetails observations, WeatherDetails forecasts, boolean refreshing) {

        if (observations == null) {
            String widgetObsXml = AppPreferences.getInstance().getWidgetConditionsData(getApplicationContext(), widgetId);
            Weather weather = GarvilorUrlBuilder.parseWeather(widgetObsXml);
            if (weather != null) {
                observations = weather.getWeatherDetails();
            }
        }

        if (forecasts == null) {
            String widgetFcXml = AppPreferences.getInstance().getWidgetForecastData(getApplicationContext(), widgetId);
            Weather weather = GarvilorUrlBuilder.parseWeather(widgetFcXml);
            if (weather != null) {
                forecasts = weather.getWeatherDetails();
            }
        }

        if (forecasts != null) {
            int destinationTemperatureUnit;
            String maxTemp = "";
            String minTemp = "";
            String dayLabel = "";

            int forecastMax = -999;
            int forecastMin = -999;

            String dayLabel2 = "";
            int forecastMax2 = -999;
            int forecastMin2 = -999;

            // get preferred unit
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
                    (getApplicationContext());

            if (sharedPreferences != null) {
                destinationTemperatureUnit =
                        UnitConverter.parseTemperatureUnit(sharedPreferences
                                .getString("UnitsTemperature", "c"));
            } else {
                destinationTemperatureUnit = UnitConverter.TEMPERATURE_UNIT_C;
            }

            // Location
            if (location != null) {
                rv = setLocationClickIntent(rv, location, widgetId);
                rv.setTextViewText(R.id.widget_textview_location, location.getName());
            } else {
                rv.setTextViewText(R.id.widget_textview_location, "Unknown location");
            }

            // Refresh button showing state
            rv = showRefreshState(rv, refreshing);

            // Weather details
            if (observations != null) {
                Conditions currentConditions = observations.getPrimaryConditions();
                if (currentConditions != null) {
                    AppLog.logDebug(Log.DEBUG, TAG, "Setting current temperature for widget: " +
                            widgetId);
                    rv.setTextViewText(R.id.widget_textview_now,
                            UnitConverter.formatTemperature(currentConditions.getTemperature(),
                                    UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit, true));
                } else {
                    // if there are no conditions, then don't set the current temp
                    AppLog.logDebug(Log.DEBUG, TAG, "Current conditions are null, not showing " +
                            "current temperature");
                    rv.setTextViewText(R.id.widget_textview_now, "-");
                }
            }

            Forecast forecastToday = forecasts.getForecast(0);
            if (forecastToday != null) {
                AppLog.logDebug(Log.DEBUG, TAG, "Setting forecast views for widget: " +
                        widgetId);
                forecastMin = forecastToday.getMin();
                forecastMax = forecastToday.getMax();
                dayLabel = "Forecast";
                if (location != null) {
                    Date localDate = location.getLocalDate();
                    // Same label rule as populateFlatLargeViews: a later date gives Tomorrow, an
                    // equal Date gives Today, and otherwise the label stays Forecast.
                    int labelCompare = forecastToday.getDate().compareTo(localDate);
                    if (labelCompare > 0) {
                        dayLabel = "Tomorrow";
                    } else if (labelCompare == 0) {
                        dayLabel = "Today";
                    }
                }
            }

            // Second day's forecast
            Forecast forecastTomorrow = forecasts.getForecast(1);
            if (forecastTomorrow != null) {
                AppLog.logDebug(Log.DEBUG, TAG, "Setting forecast views for widget: " +
                        widgetId);
                forecastMin2 = forecastTomorrow.getMin();
                forecastMax2 = forecastTomorrow.getMax();
                dayLabel2 = "Then";
                if (location != null) {
                    Date date = forecastTomorrow.getDate();
                    if (date != null) {
                        dayLabel2 = new SimpleDateFormat("EEE").format(date);
                    }
                }
            }

            // Min/Max temperature
            if (forecastMax != -999) {
                maxTemp = String.valueOf(UnitConverter.convertTemperature(forecastMax,
                        UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit));
                rv.setTextViewText(R.id.widget_textview_max, maxTemp);
            }

            if (forecastMin != -999) {
                minTemp = String.valueOf(UnitConverter.convertTemperature(forecastMin,
                        UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit));
                rv.setTextViewText(R.id.widget_textview_min, minTemp);
            }

            rv.setTextViewText(R.id.widget_textview_day_label, dayLabel);

            if (forecastMax2 != -999) {
                maxTemp = String.valueOf(UnitConverter.convertTemperature(forecastMax2,
                        UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit));
                rv.setTextViewText(R.id.widget_textview_nextday_max, maxTemp);
            }

            if (forecastMin2 != -999) {
                minTemp = String.valueOf(UnitConverter.convertTemperature(forecastMin2,
                        UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit));
                rv.setTextViewText(R.id.widget_textview_nextday_min, minTemp);
            }

            rv.setTextViewText(R.id.widget_textview_nextday_label, dayLabel2);

            // Icon
            String iconName = forecasts.getLatestIconName(true);
            if (iconName != null && iconName.length() > 0) {
                boolean isNightTime = false;
                if (location != null) {
                    // As in populateFlatLargeViews, the sunrise and sunset test is used only when
                    // a second forecast day exists.
                    if (forecastTomorrow != null) {
                        isNightTime = GarvilorUtils.isNight(location,
                                forecasts.getSunriseTime(), forecasts.getSunsetTime());
                    } else {
                        isNightTime = GarvilorUtils.isNightForSunTimes(location, null, null);
                    }
                }
                Integer iconId = null;
                if (isNightTime) {
                    if (WeatherIcons.nightMediumIcons.containsKey(iconName)) {
                        iconId = WeatherIcons.nightMediumIcons.get(iconName);
                    }
                } else {
                    if (WeatherIcons.mediumIcons.containsKey(iconName)) {
                        iconId = WeatherIcons.mediumIcons.get(iconName);
                    }
                }
                if (iconId != null) {
                    rv.setImageViewResource(R.id.widget_icon, iconId);
                }

                // readable title from the icon file name
                iconName = iconName.replaceAll("_", " ");
                iconName = iconName.replaceAll(".png", "");
                iconName = iconName.replaceAll(".gif", "");
                iconName = GarvilorUtils.capitalize(iconName);

                rv.setTextViewText(R.id.widget_textview_precis, iconName);

            }
        }

        // and update the specific app widget
        AppLog.logDebug(Log.DEBUG, TAG, "Updating widget on homescreen: " + widgetId);
        AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(widgetId, rv);

    }

    /**
     * Builds the resizable flat-large widget, stored type 3. It re-arms or cancels the clock
     * alarm, resolves the location, and shows cached data while fetching fresh data when needed.
     * It then picks the centre panel by width and preference, sets the text clock, and pushes
     * everything through populateWidgetViews. With fetching true, as on clock ticks, it only goes
     * to the network when the cache lacks observations or forecasts.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateFlatLargeWidget(AppWidgetManager appWidgetManager, int widgetId,
                                       boolean updateIfNecessary,
                                       boolean fetchNewLocation,
                                       int retryCount, boolean manualRefresh,
                                       boolean fetching) {
        // build layout
        AppPreferences.getInstance().isWidgetCentrePanelClock(getApplicationContext(), widgetId);
        // The panel string drives both the layout branch below and the location view
        // populateWidgetViews writes. Clock and forecast are the two values checked, and anything
        // else gives the minimal layout.
        String centrePanelType = AppPreferences.getInstance().getWidgetCentrePanel(getApplicationContext(), widgetId);
        RemoteViews rv;
        rv = new RemoteViews(getPackageName(), R.layout.widget_layout_large_resize_white);

        // Same test the clock tick uses, so updating this widget starts the per-minute chain when
        // a clock is needed and stops it otherwise.
        boolean fetchClockUpdates = hasConfiguredWidgets(appWidgetManager);
        if(fetchClockUpdates) {
            scheduleClockUpdate();
        } else {
            cancelClockAlarm();
        }

        rv = setConfigClickIntent(rv, WidgetConfigurationActivityFlatLarge.class, widgetId);

        WeatherDetails observations = null;
        WeatherDetails forecasts = null;

        WidgetConfig widgetConfig = getWidgetConfig(widgetId);

        // Clock ticks pass fetching = true so the cached responses are reused. A normal update
        // leaves both values null here, so it always fetches below when a location is known.
        if (fetching) {
            String widgetObsXml = AppPreferences.getInstance().getWidgetConditionsData(getApplicationContext(), widgetId);
            Weather weather = GarvilorUrlBuilder.parseWeather(widgetObsXml);
            if (weather != null) {
                observations = weather.getWeatherDetails();
            }

            String widgetFcXml = AppPreferences.getInstance().getWidgetForecastData(getApplicationContext(), widgetId);
            weather = GarvilorUrlBuilder.parseWeather(widgetFcXml);
            if (weather != null) {
                forecasts = weather.getWeatherDetails();
            }
        }

        // For a current-location widget with fetchNewLocation true, this may also start a location
        // poll. The stored location is still the one this update uses.
        GarvilorLocation location = resolveWidgetLocation(widgetId, widgetConfig,
                fetchNewLocation);

        // With no location and incomplete data, only the location text is set here. The final
        // populate call still runs and can show cached data.
        if ((observations == null || forecasts == null)) {

            if (location == null) {
                // we didn't know the location anyway
                rv.setTextViewText(R.id.widget_location, "Unknown location");
            } else {
                // show the cached data, then fetch fresh data for the valid location
                populateWidgetViews(rv, widgetId, location, null, null, true, centrePanelType);
                // populateWidgetViews above already pushed the cached view, so the widget shows
                // something while these calls block. A null from either fetch falls back to the
                // cache again in the final populate.
                observations = fetchObservations(location, widgetId);
                forecasts = fetchForecasts(location, widgetId);
            }
        }

        if (widgetConfig != null) {
            // result not used here
            widgetConfig.getFontName();
        }

        boolean showFullLayout = true;
        // Only the width decides. Below 250 dp the minimal layout is used whatever the panel
        // preference. Example: a widget reporting a minimum width of 240 gets the minimal header
        // with a weight sum of 1.5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            AppWidgetManager appWidgetManager1 = AppWidgetManager.getInstance
                    (getApplicationContext());
            Bundle widgetOptions = appWidgetManager1.getAppWidgetOptions(widgetId);
            int width = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            if (width < 250) {
                showFullLayout = false;
            }
        }

        // clock widget
        if ("clock".equals(centrePanelType) && showFullLayout) {
            // make centre column visible
            rv.setViewVisibility(R.id.widget_centre_panel, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_clock_container, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_clock_date, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_forecast_container, View.GONE);
            rv.setViewVisibility(R.id.widget_location, View.VISIBLE);
            // Weight sum 3 leaves room for the centre panel. The minimal layout below uses 1.5.
            rv.setFloat(R.id.widget_header, "setWeightSum", 3f);

            // The date line uses the device clock and default locale: full weekday name, day of
            // month followed by the text from ordinalSuffix, then the abbreviated month, separated
            // by spaces.
            Calendar now = Calendar.getInstance();
            StringBuilder dateString = new StringBuilder();
            String dateTemplate = "EEEE";
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateTemplate);
            dateString.append(dateFormatter.format(now.getTime()));
            dateString.append(" ");
            dateString.append(now.get(Calendar.DAY_OF_MONTH));
            dateString.append(GarvilorUtils.ordinalSuffix(now.get(Calendar.DAY_OF_MONTH)));
            dateString.append(" ");
            dateTemplate = "MMM";
            dateFormatter.applyPattern(dateTemplate);
            dateString.append(dateFormatter.format(now.getTime()));
            String timeString = "";
            String ampmString = null;

            Context applicationContext = getApplicationContext();
            boolean is24HourFormatting = false;
            if(applicationContext != null){
                is24HourFormatting = DateFormat.is24HourFormat(applicationContext);
            }

            // The device 12/24-hour setting picks the format, with 12-hour used when there is no
            // context. In 12-hour mode the marker from pattern a goes into its own view; in
            // 24-hour mode that view is hidden. Example: 14:05 shows 2:05 plus the marker, or
            // 14:05.
            if (!is24HourFormatting) {
                dateTemplate = "h:mm";
                dateFormatter.applyPattern(dateTemplate);
                timeString = dateFormatter.format(now.getTime());
                dateTemplate = "a";
                dateFormatter.applyPattern(dateTemplate);
                ampmString = dateFormatter.format(now.getTime());
            } else {
                dateTemplate = "HH:mm";
                dateFormatter.applyPattern(dateTemplate);
                timeString = dateFormatter.format(now.getTime());
            }

            // display clock
            rv.setTextViewText(R.id.widget_clock_date, dateString.toString());
            rv.setTextViewText(R.id.widget_clock_time, timeString);
            if (ampmString != null) {
                rv.setViewVisibility(R.id.widget_clock_ampm, View.VISIBLE);
                rv.setTextViewText(R.id.widget_clock_ampm, ampmString);
            } else {
                rv.setViewVisibility(R.id.widget_clock_ampm, View.GONE);
            }

            // register click on clock widget based on user prefs
            rv = setClockClickIntent(rv, AppPreferences.getInstance().getWidgetClockApp
                    (getApplicationContext()), widgetId);


        } else if ("forecast".equals(centrePanelType) && showFullLayout) {
            // today card widget
            rv.setViewVisibility(R.id.widget_centre_panel, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_clock_container, View.GONE);
            rv.setViewVisibility(R.id.widget_clock_date, View.GONE);
            rv.setViewVisibility(R.id.widget_forecast_container, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_location, View.GONE);
            rv.setFloat(R.id.widget_header, "setWeightSum", 3f);

        } else {
            // minimal widget layout
            rv.setViewVisibility(R.id.widget_centre_panel, View.GONE);
            rv.setViewVisibility(R.id.widget_clock_container, View.GONE);
            rv.setViewVisibility(R.id.widget_clock_date, View.GONE);
            rv.setViewVisibility(R.id.widget_forecast_container, View.GONE);
            rv.setViewVisibility(R.id.widget_location, View.GONE);
            rv.setFloat(R.id.widget_header, "setWeightSum", 1.5f);
        }

        // Final push with fresh or cached data and refreshing set to false.
        populateWidgetViews(rv, widgetId, location, observations, forecasts, false, centrePanelType);
    }

    /**
     * Builds the large classic widget, stored type 4, with layout widget_large. It sets config and
     * refresh taps and uses the same cache-then-fetch logic as updateFlatLargeWidget. It adds a
     * full date line and a clock drawn as a bitmap in the configured font, then pushes through
     * populateFlatLargeViews and arms the next clock tick.
     */
    private void updateLargeWidget(AppWidgetManager appWidgetManager, int widgetId,
                                   boolean updateIfNecessary,
                                   boolean fetchNewLocation,
                                   int retryCount,
                                   boolean manualRefresh,
                                   boolean fetching) {
        AppLog.logDebug(Log.DEBUG, TAG, "Updating large widget: " + widgetId);
        // build layout
        RemoteViews rv;
        rv = new RemoteViews(getPackageName(), R.layout.widget_large);
        AppLog.logDebug(Log.DEBUG, TAG, "Updating large views: " + widgetId);

        rv = setConfigClickIntent(rv, WidgetConfigurationActivityLarge.class, widgetId);

        rv = setRefreshClickIntent(rv, widgetId);

        WeatherDetails observations = null;
        WeatherDetails forecasts = null;

        WidgetConfig widgetConfig = getWidgetConfig(widgetId);

        if (fetching) {
            String widgetObsXml = AppPreferences.getInstance().getWidgetConditionsData(getApplicationContext(), widgetId);
            Weather weather = GarvilorUrlBuilder.parseWeather(widgetObsXml);
            if (weather != null) {
                observations = weather.getWeatherDetails();
            }

            String widgetFcXml = AppPreferences.getInstance().getWidgetForecastData(getApplicationContext(), widgetId);
            weather = GarvilorUrlBuilder.parseWeather(widgetFcXml);
            if (weather != null) {
                forecasts = weather.getWeatherDetails();
            }
        }

        GarvilorLocation location = resolveWidgetLocation(widgetId, widgetConfig,
                fetchNewLocation);

        if ((observations == null || forecasts == null)) {

            if (location == null) {
                // we didn't know the location anyway
                rv.setTextViewText(R.id.widget_textview_location, "Unknown location");
            } else {
                // we don't have data to show and have a valid location, so show the progress state
                populateFlatLargeViews(rv, widgetId, location, null, null, true);
                // The progress state was pushed just before these calls, and each call blocks
                // until its request finishes.
                observations = fetchObservations(location, widgetId);
                forecasts = fetchForecasts(location, widgetId);
            }
        }

        String fontName = null;

        if (widgetConfig != null) {
            // Chooses the clock typeface in renderClockBitmap; null or empty gives the default
            // typeface.
            fontName = widgetConfig.getFontName();
        }

        Calendar now = Calendar.getInstance();
        StringBuilder dateStringBuilder = new StringBuilder();
        // Date line in the default locale: full weekday, day, full month name and year.
        String dateTemplate = "EEEE, d MMMM yyyy";
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateTemplate);
        dateStringBuilder.append(dateFormatter.format(now.getTime()));

        // The time appears only in this bitmap, so it changes only when a clock tick runs this
        // method again.
        Bitmap clockBitmap = renderClockBitmap(now, fontName);


        // display clock
        rv.setTextViewText(R.id.widget_textview_date, dateStringBuilder.toString());
        rv.setImageViewBitmap(R.id.widget_img_clock, clockBitmap);

        // register click on clock widget based on user prefs
        rv = setClockImageClickIntent(rv, AppPreferences.getInstance().getWidgetClockApp
                (getApplicationContext()), widgetId);

        AppLog.logDebug(Log.DEBUG, TAG, "Setting the clock update schedule: " + widgetId);
        populateFlatLargeViews(rv, widgetId, location, observations, forecasts, false);
        // Armed every time, whatever hasConfiguredWidgets says. The next tick's handler decides
        // whether the chain continues.
        scheduleClockUpdate();
    }

    /**
     * Builds the medium widget, stored type 2, with layout widget and config and refresh taps.
     * With a known location it first pushes a progress state from cache through
     * populateLargeViews, then always fetches; there is no cache-only path. An unknown location
     * pushes cached data once, with Unknown location text.
     */
    private void updateMediumWidget(AppWidgetManager appWidgetManager, int widgetId,
                                    boolean updateIfNecessary,
                                    boolean fetchNewLocation,
                                    int retryCount,
                                    boolean manualRefresh) {
        AppLog.logDebug(Log.DEBUG, TAG, "Updating medium widget: " + widgetId);
        // build layout
        RemoteViews rv;
        GarvilorLocation location = null;
        rv = new RemoteViews(getPackageName(), R.layout.widget);
        AppLog.logDebug(Log.DEBUG, TAG, "Updating widget views: " + widgetId);
        rv = setConfigClickIntent(rv, WidgetConfigurationActivityMedium.class, widgetId);

        rv = setRefreshClickIntent(rv, widgetId);

        WidgetConfig widgetConfig = getWidgetConfig(widgetId);
        WeatherDetails observations = null;
        WeatherDetails forecasts = null;

        location = resolveWidgetLocation(widgetId, widgetConfig, fetchNewLocation);

        if (location != null) {
            populateLargeViews(rv, widgetId, location, null, null, true);
            observations = fetchObservations(location, widgetId);
            forecasts = fetchForecasts(location, widgetId);
        } else {
            rv.setTextViewText(R.id.widget_textview_location, "Unknown location");
        }

        populateLargeViews(rv, widgetId, location, observations, forecasts, false);
    }

    /**
     * Fills and pushes the small layout: location, current temperature, today's min and max, icon
     * and caption. Unlike the larger layouts it has no day labels and no refresh state. It
     * attaches the location tap only at the end.
     */
    private void populateSmallViews(RemoteViews rv, int widgetId, GarvilorLocation location,
                                    WeatherDetails observations, WeatherDetails forecasts, boolean refreshing) {

        if (observations == null) {
            String widgetObsXml = AppPreferences.getInstance().getWidgetConditionsData(getApplicationContext(), widgetId);
            Weather weather = GarvilorUrlBuilder.parseWeather(widgetObsXml);
            if (weather != null) {
                observations = weather.getWeatherDetails();
            }
        }

        if (forecasts == null) {
            String widgetFcXml = AppPreferences.getInstance().getWidgetForecastData(getApplicationContext(), widgetId);
            Weather weather = GarvilorUrlBuilder.parseWeather(widgetFcXml);
            if (weather != null) {
                forecasts = weather.getWeatherDetails();
            }
        }

        if (forecasts != null) {
            int destinationTemperatureUnit;
            String maxTemp = "";
            String minTemp = "";

            int forecastMax = -999;
            int forecastMin = -999;

            // get preferred unit
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
                    (getApplicationContext());

            if (sharedPreferences != null) {
                destinationTemperatureUnit =
                        UnitConverter.parseTemperatureUnit(sharedPreferences
                                .getString("UnitsTemperature", "c"));
            } else {
                destinationTemperatureUnit = UnitConverter.TEMPERATURE_UNIT_C;
            }

            // Location
            if (location != null) {
                rv.setTextViewText(R.id.widget_textview_location, location.getName());
            } else {
                rv.setTextViewText(R.id.widget_textview_location, "Unknown location");
            }

            // Weather details
            if (observations != null) {
                Conditions currentConditions = observations.getPrimaryConditions();
                if (currentConditions != null) {
                    AppLog.logDebug(Log.DEBUG, TAG, "Setting current temperature for widget: " +
                            widgetId);
                    rv.setTextViewText(R.id.widget_textview_now,
                            UnitConverter.formatTemperature(currentConditions.getTemperature(),
                                    UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit, true));
                } else {
                    // if there are no conditions, then don't set the current temp
                    AppLog.logDebug(Log.DEBUG, TAG, "Current conditions are null, not showing " +
                            "current temperature");
                    rv.setTextViewText(R.id.widget_textview_now, "-");
                }
            }

            // Only the first forecast day is used in this layout.
            Forecast forecastToday = forecasts.getForecast(0);
            if (forecastToday != null) {
                AppLog.logDebug(Log.DEBUG, TAG, "Setting forecast views for widget: " +
                        widgetId);
                forecastMin = forecastToday.getMin();
                forecastMax = forecastToday.getMax();
            }

            // Min/Max temperature
            if (forecastMax != -999) {
                maxTemp = String.valueOf(UnitConverter.convertTemperature(forecastMax,
                        UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit));
                rv.setTextViewText(R.id.widget_textview_max, maxTemp);
            }

            if (forecastMin != -999) {
                minTemp = String.valueOf(UnitConverter.convertTemperature(forecastMin,
                        UnitConverter.TEMPERATURE_UNIT_C, destinationTemperatureUnit));
                rv.setTextViewText(R.id.widget_textview_min, minTemp);
            }

            // Icon
            String iconName = forecasts.getLatestIconName(true);
            if (iconName != null && iconName.length() > 0) {
                boolean isNightTime = false;
                if (location != null) {
                    // The night test depends on today's forecast, as in populateWidgetViews.
                    if (forecastToday != null) {
                        isNightTime = GarvilorUtils.isNight(location,
                                forecasts.getSunriseTime(), forecasts.getSunsetTime());
                    } else {
                        isNightTime = GarvilorUtils.isNightForSunTimes(location, null, null);
                    }
                }
                Integer iconId = null;
                if (isNightTime) {
                    if (WeatherIcons.nightMediumIcons.containsKey(iconName)) {
                        iconId = WeatherIcons.nightMediumIcons.get(iconName);
                    }
                } else {
                    if (WeatherIcons.mediumIcons.containsKey(iconName)) {
                        iconId = WeatherIcons.mediumIcons.get(iconName);
                    }
                }
                if (iconId != null) {
                    rv.setImageViewResource(R.id.widget_icon, iconId);
                }

                // readable title from the icon file name
                iconName = iconName.replaceAll("_", " ");
                iconName = iconName.replaceAll(".png", "");
                iconName = iconName.replaceAll(".gif", "");
                iconName = GarvilorUtils.capitalize(iconName);

                rv.setTextViewText(R.id.widget_textview_precis, iconName);

            }
        }

        // and update the specific app widget
        AppLog.logDebug(Log.DEBUG, TAG, "Updating widget on homescreen: " + widgetId);
        // setLocationClickIntent returns rv unchanged when location is null, so an unknown
        // location gets no tap handler.
        rv = setLocationClickIntent(rv, location, widgetId);

        AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(widgetId, rv);
    }

    /**
     * Builds the small widget, stored type 1: config tap only, with no refresh button. It fetches
     * whenever the location is known, after a first push of cached data.
     */
    private void updateSmallWidget(AppWidgetManager appWidgetManager, int widgetId,
                                   boolean updateIfNecessary, boolean fetchNewLocation,
                                   int retryCount) {
        AppLog.logDebug(Log.DEBUG, TAG, "Updating small widget: " + widgetId);
        // build layout
        RemoteViews rv;
        GarvilorLocation location = null;
        rv = new RemoteViews(getPackageName(), R.layout.widget_small);
        AppLog.logDebug(Log.DEBUG, TAG, "Updating widget views: " + widgetId);
        rv = setConfigClickIntent(rv, WidgetConfigurationActivitySmall.class, widgetId);

        WidgetConfig widgetConfig = getWidgetConfig(widgetId);
        WeatherDetails observations = null;
        WeatherDetails forecasts = null;

        location = resolveWidgetLocation(widgetId, widgetConfig, fetchNewLocation);

        if (location != null) {
            populateSmallViews(rv, widgetId, location, null, null, true);
            observations = fetchObservations(location, widgetId);
            forecasts = fetchForecasts(location, widgetId);
        } else {
            rv.setTextViewText(R.id.widget_textview_location, "Unknown location");
        }

        populateSmallViews(rv, widgetId, location, observations, forecasts, false);

    }

    /**
     * While refreshing, the refresh container is hidden and the progress container shown;
     * otherwise the reverse. A null rv is returned as is.
     */
    private RemoteViews showRefreshState(RemoteViews rv, boolean refreshing) {

        if (rv != null) {
            if (refreshing) {
                rv.setViewVisibility(R.id.widget_refresh_container, View.GONE);
                rv.setViewVisibility(R.id.widget_progress_container, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.widget_refresh_container, View.VISIBLE);
                rv.setViewVisibility(R.id.widget_progress_container, View.GONE);
            }
        }

        return rv;
    }

    private WidgetConfig getWidgetConfig(int widgetId) {
        return AppPreferences.getInstance().getWidgetConfig(getApplicationContext(), widgetId);
    }

    /**
     * Fixed-location widgets look up the stored location by type and code through CacheWriter;
     * lookup exceptions are logged and give null. Current-location widgets use the stored recent
     * location and may start a new poll. A null config gives null, which callers render as Unknown
     * location.
     */
    private GarvilorLocation resolveWidgetLocation(int widgetId, WidgetConfig widgetConfig,
                                                      boolean fetchNewLocation) {
        GarvilorLocation location = null;

        if (widgetConfig != null) {
            if (!widgetConfig.isCurrentLocation()) {
                // widget is based on fixed location
                String gcm = widgetConfig.getLocationType();
                String state = widgetConfig.getLocationCode();
                // gcm holds the config's location type and state its location code, passed to
                // getLocation in that order.
                try {
                    CacheWriter cacheWriter = CacheWriter.getInstance();
                    location = cacheWriter.getLocation(getApplicationContext(), gcm, state);
                    AppLog.logDebug(Log.DEBUG, TAG, "Location for widget " + widgetId +
                            " found: " + location.getLocationType() + ", " + location.getLocationCode());
                } catch (LocationException e) {
                    AppLog.logError(TAG, "Could not get location for app widget: " + widgetId, e);
                } catch (IllegalArgumentException e) {
                    AppLog.logError(TAG, "Could not get location for app widget: " + widgetId, e);
                }
            } else {
                location = getLastKnownLocation(widgetId, fetchNewLocation);
            }
        }

        return location;
    }

    /**
     * Opens the main activity for this location on taps on the app area or the observations area.
     * TaskStackBuilder adds the activity's declared parents to the back stack. Request code
     * widgetId with FLAG_CANCEL_CURRENT gives each widget its own PendingIntent with its current
     * location. A null view or location leaves rv untouched.
     */
    private RemoteViews setLocationClickIntent(RemoteViews contentView, GarvilorLocation location, int widgetId) {


        // Launch the app detail screen when clicking on the widget
        if (contentView != null && location != null) {
            Intent launchAppIntent = new Intent(this, getMainActivityClass());
            launchAppIntent.setAction("android.intent.action.VIEW");
            launchAppIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", location);
            launchAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

            TaskStackBuilder stackBuilder = TaskStackBuilder.from(this);
            stackBuilder.addParentStack(getMainActivityClass());
            stackBuilder.addNextIntent(launchAppIntent);

            PendingIntent appPendingIntent = stackBuilder.getPendingIntent(widgetId,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            contentView.setOnClickPendingIntent(R.id.widget_clickable_app, appPendingIntent);
            contentView.setOnClickPendingIntent(R.id.widget_obs_container, appPendingIntent);
        }

        return contentView;
    }

    /**
     * A refresh tap broadcasts the update-data action to the receiver with this widget id and the
     * manual refresh flag. The intent has no data URI and uses request code widgetId, so it stays
     * distinct from the scheduled update alarm (code 0, update_data URI) and cancelUpdateAlarm
     * does not touch it.
     */
    private RemoteViews setRefreshClickIntent(RemoteViews contentView, int widgetId) {
        // Handle clicking on the refresh button
        if (contentView != null) {
            Intent intent = new Intent(this, getReceiverClass());
            intent.setAction(WidgetActions.getUpdateDataAction(getApplicationContext()));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra("au.com.garvilor.android.weatherzonelib.EXTRA_MANUAL_REFRESH", true);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, widgetId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            contentView.setOnClickPendingIntent(R.id.widget_clickable_refresh, pendingIntent);
        }

        return contentView;
    }

    /**
     * Taps on the text clock open a clock app. The stored choice is used when its first two
     * entries are non-empty; otherwise the first installed app from clockApps is used. If the
     * stored app is not installed, buildUserClockIntent returns null and no tap handler is set.
     */
    private RemoteViews setClockClickIntent(RemoteViews contentView, String[] clockApp,
                                            int widgetId) {
        Intent intent = null;
        Intent filterIntent = new Intent(Intent.ACTION_MAIN);
        filterIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (clockApp == null) {
            intent = findClockAppIntent();
        } else {
            if (!(TextUtils.isEmpty(clockApp[0]) || TextUtils.isEmpty(clockApp[1]))) {
                intent = buildUserClockIntent(clockApp);
            } else {
                intent = findClockAppIntent();
            }
        }

        if (intent != null) {
            contentView.setOnClickPendingIntent(R.id.widget_clock_time,
                    PendingIntent.getActivity(getApplicationContext(),
                            widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        return contentView;
    }

    /**
     * Same app choice as setClockClickIntent, attached to the clock bitmap view of the large
     * classic layout. FLAG_UPDATE_CURRENT with request code widgetId keeps one PendingIntent per
     * widget and target.
     */
    private RemoteViews setClockImageClickIntent(RemoteViews contentView, String[] clockApp,
                                                 int widgetId) {
        Intent intent = null;
        Intent filterIntent = new Intent(Intent.ACTION_MAIN);
        filterIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (clockApp == null) {
            intent = findClockAppIntent();
        } else {
            if (!(TextUtils.isEmpty(clockApp[0]) || TextUtils.isEmpty(clockApp[1]))) {
                intent = buildUserClockIntent(clockApp);
            } else {
                intent = findClockAppIntent();
            }
        }

        if (intent != null) {
            contentView.setOnClickPendingIntent(R.id.widget_img_clock,
                    PendingIntent.getActivity(getApplicationContext(),
                            widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        return contentView;
    }

    /**
     * Probes each row of clockApps with getActivityInfo, which throws NameNotFoundException when
     * the activity is not installed. Returns an explicit intent for the first hit, or null when
     * none is installed.
     */
    private Intent findClockAppIntent() {
        PackageManager pm = getPackageManager();
        ComponentName cn = null;
        Intent intent = new Intent();
        String clockAppName = null;
        String appPackage = null;
        String appActivity = null;
        for (int i = 0; i < clockApps.length; i++) {
            clockAppName = clockApps[i][0];
            appPackage = clockApps[i][1];
            appActivity = clockApps[i][2];

            cn = new ComponentName(appPackage, appActivity);
            try {
                pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                intent.setComponent(cn);
                AppLog.logDebug(Log.DEBUG, TAG, "Found " + clockAppName + " --> " +
                        appPackage + "/" + appActivity);
                return intent;
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.logDebug(Log.DEBUG, TAG, clockAppName + " does not exists");
            }
        }

        return null;
    }

    /**
     * Builds an explicit intent from the stored pair, with index 0 as the package and index 1 as
     * the activity. Returns null when either entry is empty or the activity is not installed.
     */
    private Intent buildUserClockIntent(String[] clockApp) {
        PackageManager pm = getPackageManager();
        ComponentName cn = null;
        Intent intent = new Intent();
        String appPackage = null;
        String appActivity = null;

        if (clockApp != null && !(TextUtils.isEmpty(clockApp[0]) || TextUtils.isEmpty(clockApp[1]))) {
            appPackage = clockApp[0];
            appActivity = clockApp[1];

            cn = new ComponentName(appPackage, appActivity);
            try {
                pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                intent.setComponent(cn);
                AppLog.logDebug(Log.DEBUG, TAG, "Found user clock app");
                return intent;
            } catch (PackageManager.NameNotFoundException e) {
                // the chosen clock app may have been uninstalled
                AppLog.logDebug(Log.DEBUG, TAG, "User clock app does not exist");
                return null;
            }
        }

        return null;
    }

    /**
     * Opens the given configuration activity for this widget. widgetId 0 equals
     * AppWidgetManager.INVALID_APPWIDGET_ID, so no tap is attached for it. The stack builder adds
     * the activity's declared parents, and request code widgetId with FLAG_CANCEL_CURRENT keeps
     * one PendingIntent per widget.
     */
    private RemoteViews setConfigClickIntent(RemoteViews contentView,
                                             Class<?> configActivityClass,
                                             int widgetId) {
        // Handle clicking on the configuration button
        if (contentView != null && widgetId != 0) {
            Intent intent = new Intent(this, configActivityClass);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            TaskStackBuilder stackBuilder = TaskStackBuilder.from(this);
            stackBuilder.addParentStack(configActivityClass);
            stackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(widgetId,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            contentView.setOnClickPendingIntent(R.id.widget_clickable_config, pendingIntent);
        }

        return contentView;
    }

    /**
     * Draws the time as white centred text with a dark shadow into a 256 by 68 dp ARGB bitmap. In
     * 12-hour mode a small am or pm follows it. The device 12/24-hour setting picks HH:mm or h:mm.
     */
    private Bitmap renderClockBitmap(Calendar now, String fontName) {
        int ampm = now.get(Calendar.AM_PM);
        Context appContext = getApplicationContext();
        String clockString = "";
        String ampmString = "";
        boolean is24HourLocale = false;

        SimpleDateFormat dateFormatter;
        if (DateFormat.is24HourFormat(appContext)) {
            dateFormatter = new SimpleDateFormat("HH:mm");
            is24HourLocale = true;
        } else {
            dateFormatter = new SimpleDateFormat("h:mm");
        }

        clockString = dateFormatter.format(now.getTime());

        Bitmap bmp = Bitmap.createBitmap(GarvilorUtils.dpToPx(appContext, 256),
                GarvilorUtils.dpToPx(appContext, 68),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);

        // new antialised Paint
        Paint paint = new Paint();
        // paint defines the text color, stroke width and size

        int ampmFontSize = 18;
        // An empty name or system gives the default typeface. Any other value is an asset path
        // loaded with createFromAsset.
        Typeface font = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(fontName)) {
            if ("system".equals(fontName)) {
                font = Typeface.DEFAULT;
            } else {
                font = Typeface.createFromAsset(appContext.getAssets(), fontName);
            }
        }

        float clockScale = 1;

        // Two fonts are drawn larger. The size is 64 dp times the scale, so 76.8 dp for
        // Crimson-Roman.otf, 89.6 dp for Surface-Medium.otf, and 64 dp for the rest.
        if ("Crimson-Roman.otf".equals(fontName)) {
            clockScale = 1.2F;
        } else if ("Surface-Medium.otf".equals(fontName)) {
            clockScale = 1.4F;
        }

        paint.setTextSize(GarvilorUtils.dpToPx(appContext, 64));
        paint.setTypeface(font);
        paint.setTextSize(GarvilorUtils.dpToPx(appContext, clockScale * 64));
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(1f, 1f, 1f, Color.argb(190, 0, 0, 0));
        paint.setTextAlign(Paint.Align.CENTER);

        // draw text to the Canvas center
        canvas.drawText(clockString, GarvilorUtils.dpToPx(appContext, 128),
                GarvilorUtils.dpToPx(appContext, 60), paint);
        // Centred at x = 128 dp, the time spans 128 dp plus or minus half of this width, measured
        // with the same size and typeface it was drawn in.
        float measuredWidth = paint.measureText(clockString);

        if (!is24HourLocale) {
            // The marker starts at 130 dp plus half the time's width, which is 2 dp right of the
            // time's right edge. It is left aligned at 18 dp on the same 60 dp baseline. The text
            // is the literal am or pm, not the locale's marker.
            paint.setTextSize(GarvilorUtils.dpToPx(appContext, ampmFontSize));
            paint.setTextAlign(Paint.Align.LEFT);
            ampmString = "pm";
            if (ampm == Calendar.AM) {
                ampmString = "am";
            }
            canvas.drawText(ampmString,
                    GarvilorUtils.dpToPx(appContext, 130) + measuredWidth / 2,
                    GarvilorUtils.dpToPx(appContext, 60), paint);
        }

        return bmp;
    }

    /**
     * Returns the stored recent location at once. When polling is allowed and that location is
     * absent or was last updated more than three minutes (180000 ms) ago, requestLocationFix is
     * called. Its result goes to LocationReceiver and does not change what this call returns.
     */
    private GarvilorLocation getLastKnownLocation(int widgetId, boolean allowNewLocation) {
        AppLog.logDebug(Log.DEBUG, TAG, "Getting last known location");
        GarvilorLocation location = AppPreferences.getInstance().getRecentLocation(getApplicationContext());

        // if allowed, request a new fix when the last one is missing or older than 3 minutes
        if (allowNewLocation) {
            if (location != null) {
                Calendar atTime = location.getLastUpdated();
                // Example: a location last updated 4 minutes ago is older than the cutoff, so a
                // poll is sent and the 4-minute-old location is still returned.
                if (atTime.getTimeInMillis() < (System.currentTimeMillis() - 60 * 1000L * 3)) {
                    AppLog.logDebug(Log.DEBUG, TAG, "Requesting new current location");
                    requestLocationFix(widgetId);
                }
            } else {
                requestLocationFix(widgetId);
            }
        }

        return location;
    }

    /**
     * Broadcasts a LocationPoller request that tries the gps and network providers, then
     * broadcasts resultSink to LocationReceiver carrying this widget id. The setters act on a
     * parameter object built around bundle, and bundle is then attached as poll's extras. Always
     * returns true.
     */
    private boolean requestLocationFix(int widgetId) {
        AppLog.logDebug(Log.DEBUG, TAG, "Sending broadcast to fetch new current location " +
                "fix");
        Intent poll = new Intent(this, LocationPoller.class);
        Intent resultSink = new Intent(this, LocationReceiver.class);
        resultSink.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Bundle bundle = new Bundle();
        LocationPollerParameter pollBuilder = new LocationPollerParameter(bundle);
        pollBuilder.setIntentToBroadcastOnCompletion(resultSink);
        pollBuilder.setProviders(new String[]{"gps", "network"});
        // Poll timeout of 20000 ms, passed to setTimeout.
        long twentySeconds = 1000L * 20;
        pollBuilder.setTimeout(twentySeconds);
        poll.putExtras(bundle);
        getApplicationContext().sendBroadcast(poll);

        return true;
    }
}
