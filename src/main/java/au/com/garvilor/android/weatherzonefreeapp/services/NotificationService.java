package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.LocationReceiver;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorActivity;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.preferences.CacheWriter;
import au.com.garvilor.android.weatherzonefreeapp.preferences.LocationException;
import au.com.garvilor.android.weatherzonefreeapp.icons.WeatherIcons;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.StringRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.util.VolleyManager;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import com.android.volley.RequestQueue;
import com.commonsware.cwac.locpoll.LocationPoller;
import com.commonsware.cwac.locpoll.LocationPollerParameter;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class NotificationService extends IntentService {
    private RequestQueue requestQueue;
    private boolean fetchNewCurrentLocation = true;

    public NotificationService() {
        super("NotificationService");
    }

    public NotificationService(String name) {
        super(name);
    }

    /**
     * Build the components that make up the Garvilor notification
     *
     * @param location          The location to provide weather details for the notification
     * @param isWeatherAvailble true for the morning and evening notifications, which show the location in the title
     *                          and the day's precis in the text; false for the persistent notification
     */
    private NotificationCompat.Builder buildNotification(GarvilorLocation location, boolean isWeatherAvailble) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_stat_sunny);

        if (location != null) {
            WeatherDetails currentData = fetchCurrentWeather(location);

            WeatherDetails extendedData = fetchForecastWeather(location);

            // Without a forecast, only the text is set: no title and the default small icon.
            if (extendedData != null) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                int tempUnit = UnitConverter.TEMPERATURE_UNIT_C;
                if (prefs != null) {
                    tempUnit = UnitConverter.parseTemperatureUnit(prefs.getString("UnitsTemperature", "c"));
                }

                String title = isWeatherAvailble
                        ? location.getName() + " \u2022 "
                        : "";

                String temp = "-" + UnitConverter.getTemperatureUnitSymbol(tempUnit);
                if (currentData != null) {
                    Conditions current = currentData.getPrimaryConditions();
                    // Values of -999 or below are treated as "no reading". The title then keeps
                    // the "-" placeholder followed by the unit symbol.
                    if (current != null && current.getTemperature(tempUnit) > -999) {
                        temp = UnitConverter.formatTemperature(current.getTemperature(), UnitConverter.TEMPERATURE_UNIT_C, tempUnit, true);
                    }
                }
                title += temp;

                Forecast day = extendedData.getForecast(0);

                String weatherNote = extendedData.getLatestIconName(!isWeatherAvailble, true);
                String currentWeatherIconId = extendedData.getLatestIconName(!isWeatherAvailble);

                String text = "";
                if (day != null) {
                    Bitmap iconBitmap = null;
                    Resources resources = getResources();
                    if (resources != null && !TextUtils.isEmpty(currentWeatherIconId)
                            && WeatherIcons.largeIcons.containsKey(currentWeatherIconId)) {
                        // When location.isNowWithinWindow(...) returns true for the day's sunrise and sunset, the
                        // night icon set is used.
                        if (location.isNowWithinWindow(day.getSunrise(), day.getSunset())) {
                            iconBitmap = BitmapFactory.decodeResource(resources, WeatherIcons.nightLargeIcons.get(currentWeatherIconId));
                        } else {
                            iconBitmap = BitmapFactory.decodeResource(resources, WeatherIcons.largeIcons.get(currentWeatherIconId));
                        }
                    }

                    if (iconBitmap != null) {
                        // Draw the icon larger than the bitmap and centred, clipping its edges
                        final int largeIconSize = GarvilorUtils.dpToPx(NotificationService.this, 72);
                        final int originalSize = GarvilorUtils.dpToPx(NotificationService.this, 64);
                        Bitmap newIcon = Bitmap.createBitmap(originalSize, originalSize, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newIcon);
                        final int adjust = GarvilorUtils.dpToPx(NotificationService.this, 0);
                        // The 72dp icon is centred over a 64dp bitmap, so 4dp is clipped on each
                        // side. At density 2.0 this means 144px drawn from -8 to 136 inside 128px.
                        // With adjust at 0dp the icon is exactly centred.
                        int clipOffset = -adjust - ((largeIconSize - originalSize) / 2);
                        canvas.drawBitmap(iconBitmap, null, new Rect(clipOffset, clipOffset, clipOffset + largeIconSize, clipOffset + largeIconSize), null);
                        builder.setLargeIcon(newIcon);
                        // The source bitmap can be recycled because its pixels have already been
                        // drawn into newIcon.
                        iconBitmap.recycle();
                    }

                    // Status bar icon
                    Integer statusBarIcon = null;
                    if(!TextUtils.isEmpty(currentWeatherIconId)) {
                        statusBarIcon = WeatherIcons.statusBarIcons.get(currentWeatherIconId);
                    }
                    // Falls back to the sunny status icon when the icon name is empty or has no
                    // entry in statusBarIcons.
                    if(statusBarIcon == null) {
                        statusBarIcon = R.drawable.ic_stat_sunny;
                    }
                    builder.setSmallIcon(statusBarIcon);

                    // Append the weather note to the title (eg: 26-| Shower or thunderstorm)
                    if (!isWeatherAvailble && !TextUtils.isEmpty(weatherNote)) {
                        if (!TextUtils.isEmpty(title)) {
                            title += " \u2022 ";
                        }
                        title += weatherNote;
                    }
                    builder.setContentTitle(title);

                    final Integer minimumTemp = UnitConverter.convertTemperature(day.getMin(), UnitConverter.TEMPERATURE_UNIT_C, tempUnit);
                    final Integer maximumTemp = UnitConverter.convertTemperature(day.getMax(), UnitConverter.TEMPERATURE_UNIT_C, tempUnit);
                    if (!isWeatherAvailble) {
                        text = location.getName()
                                + " " + GarvilorUtils.getDayLabel(day.getDate().getTime(), location.getStartOfLocalDay());
                        // With both values the range reads "12°C - 24°C". If only the minimum is
                        // missing, just the maximum remains. If only the maximum is missing, the
                        // text ends with " - ".
                        if (minimumTemp != null) {
                            text = text + " " + minimumTemp + UnitConverter.getTemperatureUnitSymbol(tempUnit) + " - ";
                        }
                        if (maximumTemp != null) {
                            text = text + maximumTemp + UnitConverter.getTemperatureUnitSymbol(tempUnit);
                        }
                    } else {
                        text = GarvilorUtils.getDayLabel(day.getDate().getTime(), location.getStartOfLocalDay()) + " \u2022 "
                                + day.getPrecis();
                        if (minimumTemp != null) {
                            text = text + " " + minimumTemp + UnitConverter.getTemperatureUnitSymbol(tempUnit) + " - ";
                        }
                        if (maximumTemp != null) {
                            text = text + maximumTemp + UnitConverter.getTemperatureUnitSymbol(tempUnit);
                        }
                    }
                }
                builder.setContentText(text);
            } else {
                builder.setContentText("Current data not available...");
            }
        } else {
            // A null location is reached when no stored location exists or the lookup failed. The
            // notification still posts, as an error.
            builder.setContentText("Could not get location data")
                    .setContentTitle("Error");
        }
        Intent intent = new Intent(this, GarvilorActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", location);

        TaskStackBuilder stackBuilder = TaskStackBuilder.from(this);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(GarvilorActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);


        // All three notifications use request code 0 for their content intent. FLAG_UPDATE_CURRENT
        // replaces the extras, so the location extra always comes from the most recently built
        // notification.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        builder.setContentIntent(pendingIntent);

        // Public visibility shows the full content on the lock screen.
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        return builder;
    }

    /**
     * Display the persistent notification.
     *
     * Only creates the notification when the persistent notification is enabled in the preferences
     */
    private void showPersistentNotification() {

        // Get the preference details
        final String[] loc = AppPreferences.getInstance().getCurrentNotificationsLocation(getApplicationContext());
        String code = loc[0];
        String type = loc[1];
        // The location code and type are read and logged even when the persistent notification is
        // disabled.
        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "creating persistent notification for " + code + ", " + type + "... ");
        if (isPersistentEnabled()) {
            GarvilorLocation location;
            if (AppPreferences.getInstance().isCurrentWeatherMyLocation(getApplicationContext())) {
                location = getLastKnownLocation(fetchNewCurrentLocation, 1);
            } else {
                location = lookupLocation(code, type);
            }

            // Clearing alarm 1 here is harmless only because onHandleIntent schedules the next
            // persistent alarm after this method returns. Keep that order.
            cancelPersistentNotification();

            NotificationCompat.Builder builder = buildNotification(location, false);
            builder.setOngoing(true);

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(1, builder.getNotification());
        } else {
            cancelPersistentNotification();
        }
    }

    /**
     * Shows the morning notification. Only used when there is a morning notification enabled.
     *
     * Only creates the notification when there is a configuration entry in the preferences
     */
    private void showMorningNotification() {
        // Get the preference details
        final String[] loc = AppPreferences.getInstance().getCurrentNotificationsLocation(getApplicationContext());
        String code = loc[0];
        String type = loc[1];
        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "creating morning notification for " + code + ", " + type + "... ");
        if (isMorningEnabled()) {

            GarvilorLocation location;
            if (AppPreferences.getInstance().isCurrentWeatherMyLocation(getApplicationContext())) {
                location = getLastKnownLocation(fetchNewCurrentLocation, 2);
            } else {
                location = lookupLocation(code, type);
            }

            NotificationCompat.Builder builder = buildNotification(location, true);

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(2, builder.getNotification());

            // Schedule the next morning alarm, and the evening one when it is on too
            scheduleMorningAlarm();
            if (isEveningEnabled()) {
                scheduleEveningAlarm();
            }
        }
    }

    /**
     * Shows the evening notification. Only used when there is an evening notification enabled.
     *
     * Only creates the notification when there is a configuration entry in the preferences
     */
    private void showEveningNotification() {
        // Get the preference details
        final String[] loc = AppPreferences.getInstance().getCurrentNotificationsLocation(getApplicationContext());
        String code = loc[0];
        String type = loc[1];
        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "creating evening notification for " + code + ", " + type + "... ");

        if (isEveningEnabled()) {
            GarvilorLocation location;
            if (AppPreferences.getInstance().isCurrentWeatherMyLocation(getApplicationContext())) {
                location = getLastKnownLocation(fetchNewCurrentLocation, 3);
            } else {
                location = lookupLocation(code, type);
            }

            NotificationCompat.Builder builder = buildNotification(location, true);

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(3, builder.getNotification());

            // Schedule the next evening alarm, and the morning one when it is on too
            if (isMorningEnabled()) {
                scheduleMorningAlarm();
            }
            scheduleEveningAlarm();
        }
    }

    /**
     * Cancels the persistent notification. This removes the notification and also de-schedules the associated intent
     * for in the future.
     */
    private void cancelPersistentNotification() {
        cancelScheduledAlarm(1);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
    }

    protected Intent createPersistentIntent() {
        Intent intent = new Intent(this, NotificationService.class);
        // PendingIntents are matched on action, data and request code. The content URI and request
        // code keep each scheduled kind apart when it is replaced or cancelled.
        Uri data = Uri.parse("content://" + persistentUpdateAction().replace('.', '/'));
        intent.setData(data);
        intent.setAction(persistentUpdateAction());
        return intent;
    }

    protected Intent createMorningIntent() {
        Intent intent = new Intent(this, NotificationService.class);
        Uri data = Uri.parse("content://" + morningUpdateAction().replace('.', '/'));
        intent.setData(data);
        intent.setAction(morningUpdateAction());
        return intent;
    }

    protected Intent createEveningIntent() {
        Intent intent = new Intent(this, NotificationService.class);
        Uri data = Uri.parse("content://" + eveningUpdateAction().replace('.', '/'));
        intent.setData(data);
        intent.setAction(eveningUpdateAction());
        return intent;
    }

    protected String persistentUpdateAction() {
        return getPackageName() + ".notifications.update.persistent";
    }

    protected String persistentCreateAction() {
        return getPackageName() + ".notifications.create.persistent";
    }

    protected String timedScheduleAction() {
        return getPackageName() + ".notifications.schedule.timed";
    }

    protected String morningUpdateAction() {
        return getPackageName() + ".notifications.update.morning";
    }

    protected String eveningUpdateAction() {
        return getPackageName() + ".notifications.update.evening";
    }

    protected String persistentRemoveAction() {
        return getPackageName() + ".notifications.remove.persistent";
    }

    /**
     * Protected so subclasses can change the persistent interval in minutes. Values without a
     * boundary rule are treated as 60.
     */
    protected int getUpdateFrequency() {
        return 30;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A fresh request queue is created for each intent and stopped at the end. Both fetch
        // methods rely on it being set before they run.
        requestQueue = VolleyManager.createRequestQueue(getApplicationContext());
        String action = intent.getAction();
        // If the extra is absent, a new location fix may be requested.
        fetchNewCurrentLocation = intent.getBooleanExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", true);
        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Action: " + action);

        int updateFrequency = getUpdateFrequency();

        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Update frequency is " + updateFrequency);
        if (isUpdateAction(intent)) {
        }

        // Rebuilds the morning and evening schedule from the current preference and removes any
        // persistent notification.
        if (timedScheduleAction().equals(action)) {
            AppLog.logDebug(1, "GarvilorNotificationService", "Scheduling next timed notification update");

            // First cancel the existing alarm
            cancelScheduledAlarm(2);
            cancelScheduledAlarm(3);

            // cancel the persistent notification
            cancelPersistentNotification();

            // Schedule the next alarm
            if (isMorningEnabled()) {
                scheduleMorningAlarm();
            }

            if (isEveningEnabled()) {
                scheduleEveningAlarm();
            }
        } else if (persistentUpdateAction().equals(action) ||
                persistentCreateAction().equals(action)) {
            AppLog.logDebug(1, "GarvilorNotificationService", "Update persistent notification requested");
            // First cancel the existing alarm
            cancelScheduledAlarm(1);
            if (isPersistentEnabled()) {
                showPersistentNotification();

                AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "About to schedule next update");
                // Schedule the next alarm
                schedulePersistentAlarm(updateFrequency);
            } else {
                AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "There are no configured persistent notifications");
                cancelPersistentNotification();
            }
        } else if (morningUpdateAction().equals(action)) {
            AppLog.logDebug(1, "GarvilorNotificationService", "Update morning notification requested");
            // First cancel the existing alarm
            cancelScheduledAlarm(2);
            // Both timed alarms are cleared first. showMorningNotification sets both again if
            // morning notifications are still enabled.
            cancelScheduledAlarm(3);
            showMorningNotification();
        } else if (eveningUpdateAction().equals(action)) {
            AppLog.logDebug(1, "GarvilorNotificationService", "Update evening notification requested");
            // First cancel the existing alarm
            cancelScheduledAlarm(2);
            cancelScheduledAlarm(3);
            showEveningNotification();
        } else if (persistentRemoveAction().equals(action)) {
            AppLog.logDebug(1, "GarvilorNotificationService", "Remove persistent notification requested");
            // Removes the persistent notification and clears all three alarms.
            cancelPersistentNotification();
            cancelScheduledAlarm(2);
            cancelScheduledAlarm(3);
            cancelScheduledAlarm(1);
        }
        // The queue must only be stopped after every blocking fetch for this intent has returned.
        requestQueue.stop();
        requestQueue = null;
    }

    /**
     * Compares the action in the intent to determine if it is an update notification action
     *
     * @param intent the intent received by the service
     * @return true if intent is for an update action, false otherwise
     */
    private boolean isUpdateAction(Intent intent) {
        String action = intent.getAction();
        return eveningUpdateAction().equals(action)
                || morningUpdateAction().equals(action)
                || persistentUpdateAction().equals(action)
                || persistentCreateAction().equals(action)
                || timedScheduleAction().equals(action);
    }

    /*
     * Determines if the persistent notification is enabled.
     */
    private boolean isPersistentEnabled() {
        final String weather = AppPreferences.getInstance().getCurrentWeather(getApplicationContext());
        return "persistent".equals(weather);
    }

    private boolean isMorningEnabled() {
        final String weather = AppPreferences.getInstance().getCurrentWeather(getApplicationContext());
        return "morning".equals(weather) || "morningevening".equals(weather);
    }

    private boolean isEveningEnabled() {
        final String weather = AppPreferences.getInstance().getCurrentWeather(getApplicationContext());
        return "evening".equals(weather) || "morningevening".equals(weather);
    }

    /*
     * Requests the location details
     */
    protected GarvilorLocation lookupLocation(String locationCode, String locationType) {
        GarvilorLocation location = null;
        // An empty code or type returns null without a lookup. A LocationException also yields
        // null.
        if (!TextUtils.isEmpty(locationCode) && !TextUtils.isEmpty(locationType)) {
            // Retrieve the complete location details for the configured notification

            try {
                location = CacheWriter.getInstance().getLocation(getApplicationContext(), locationCode, locationType);

            } catch (LocationException e) {
                AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Could not get location for persistent notification");
            }
        }

        return location;
    }

    /**
     * Sets an alarm and schedules the next morning update
     */
    private void scheduleMorningAlarm() {
        Calendar cal = Calendar.getInstance(java.util.Locale.US);

        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        // The morning alarm stays on today only before 05:55. At 05:54 it is today. At 05:55 or
        // any later hour it moves to tomorrow.
        boolean tomorrow = currentHour >= 5 && (!(currentHour == 5) || !(cal.get(Calendar.MINUTE) < 55));
        if (tomorrow) {
            cal.add(Calendar.DATE, 1);
        }
        cal.set(Calendar.HOUR_OF_DAY, 5);
        cal.set(Calendar.MINUTE, 55);

        // Now set a random offset of 0 to 10 minutes
        Random rand = new Random();
        // nextInt(11) yields 0 to 10 inclusive.
        int randomOffset = rand.nextInt(11);
        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Random minute: " + randomOffset);
        cal.add(Calendar.MINUTE, randomOffset);

        cancelScheduledAlarm(2);

        // Now create the alarm for the intent
        PendingIntent pendingIntent = PendingIntent.getService(this, 1, createMorningIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        long alarmOffset = cal.getTimeInMillis();
        // RTC alarms do not wake the device. One that falls due while the device is asleep is
        // delivered at the next wake-up.
        alarmManager.set(AlarmManager.RTC, alarmOffset, pendingIntent);

        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Morning alarm has been scheduled for " + alarmOffset);
    }

    /**
     * Sets and schedules the next Evening update
     */
    private void scheduleEveningAlarm() {

        Calendar cal = Calendar.getInstance(java.util.Locale.US);

        int currentHour = cal.get(Calendar.HOUR_OF_DAY);

        // Same rule for the evening. Before 17:55 the alarm is today. At 17:55 or later it is
        // tomorrow.
        boolean tomorrow = currentHour >= 17 && ((currentHour != 17) || (cal.get(Calendar.MINUTE) >= 55));
        if (tomorrow) {
            cal.add(Calendar.DATE, 1);
        }
        cal.set(Calendar.HOUR_OF_DAY, 17);
        cal.set(Calendar.MINUTE, 55);

        // Now set a random offset of 0 to 10 minutes
        Random rand = new Random();
        int randomOffset = rand.nextInt(11);
        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Random minute: " + randomOffset);
        cal.add(Calendar.MINUTE, randomOffset);

        cancelScheduledAlarm(3);

        PendingIntent pendingIntent = PendingIntent.getService(this, 2, createEveningIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        long alarmOffset = cal.getTimeInMillis();
        alarmManager.set(AlarmManager.RTC, alarmOffset, pendingIntent);

        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Evening alarm has been scheduled for " + alarmOffset);
    }

    /**
     * Sets an alarm and schedules the next persistent update
     */
    private void schedulePersistentAlarm(int updateFrequency) {
        cancelScheduledAlarm(1);

        // Now create the alarm for the intent
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, createPersistentIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        Time updateTime = new Time();

        // We want the update to occur during a weather data update period, so set a random 'minute' offset that persists
        // in preferences. If no such offset is stored, it will be generated.
        int minute = AppPreferences.getInstance().getWidgetUpdateMinute(getApplicationContext());
        // A negative stored minute means none has been saved yet. A value is persisted only if it
        // lies in 0..59, so later runs reuse the same minute past the boundary.
        if (minute < 0) {
            minute = randomOffsetMinutes();
            if (minute >= 0 && minute < 60) {
                AppPreferences.getInstance().setWidgetUpdateMinute(getApplicationContext(), minute);
            } else {
                minute = 30;
            }
        }

        // Get the current time and the current offset from GMT
        updateTime.set(System.currentTimeMillis());
        // The time is shifted by the zone offset here and shifted back by the same offset before
        // the alarm is set. The boundary arithmetic below works on the shifted fields, so both
        // shifts must stay paired and use the same offset.
        int timeZoneOffset = TimeZone.getDefault().getOffset(updateTime.toMillis(false));

        // Shift to local time, one second into the minute
        updateTime.set(updateTime.toMillis(false) + timeZoneOffset);
        // Seconds are pinned to 1 so every computed boundary lands one second into its minute.
        updateTime.second = 1;

        // Ensure we schedule updates at the top of a weather data interval
        if (updateFrequency != 15 && updateFrequency != 30 && updateFrequency != 60 && updateFrequency != 360 && updateFrequency != 720 && updateFrequency != 1440) {
            updateFrequency = 60;
        }

        // Now adjust the update time: we schedule either sub-hourly (ie 15 or 30 minute update frequency) or
        // every 6, 12, or 24 hours on 6 or 18 hour boundaries
        if (updateFrequency == 15) {
            // Set the update time to the next quarter hour boundary
            minute = minute % 15;
            // Example for 15 minutes: a stored minute of 37 becomes 37 % 15 = 7. At 10:14 this
            // gives 14 + (15 - 14) + 7 = 22, so 10:22. At 10:50 it gives 50 + 10 + 7 = 67, so the
            // hour rolls over and the time becomes 11:07.
            int nextMinutes = updateTime.minute + (15 - updateTime.minute % 15) + minute;
            if (nextMinutes >= 60) {
                updateTime.set(updateTime.toMillis(false) + 60 * 60 * 1000);
                nextMinutes = minute;
            }
            updateTime.minute = nextMinutes;
        } else if (updateFrequency == 30) {
            // Set the update time to the next half hour boundary
            minute = minute % 30;
            // Example for 30 minutes: a stored minute of 37 becomes 7. At 10:14 this gives 14 + 16
            // + 7 = 37, so 10:37. At 10:50 it gives 67, which is 60 or more, so the time moves to
            // the next hour at minute 7, which is 11:07.
            int nextMinutes = updateTime.minute + (30 - updateTime.minute % 30) + minute;
            if (nextMinutes >= 60) {
                updateTime.set(updateTime.toMillis(false) + 60 * 60 * 1000);
                nextMinutes = minute;
            }
            updateTime.minute = nextMinutes;
        } else if (updateFrequency == 60) {
            // Set the update time to the next hour boundary
            updateTime.minute = minute;
            updateTime.set(updateTime.toMillis(false) + 60 * 60 * 1000);
        } else if (updateFrequency == 360) {
            // Set the update time to the next 6 hour boundary
            updateTime.minute = minute;
            // Rounds up to the next multiple of 6 and never keeps the current hour. Hour 14 gives
            // 20 - 2 = 18. Hour 18 gives 24 - 0 = 24. Hour 19 gives 25 - 1 = 24. Any result of 24
            // wraps to 00 on the next day.
            int nextHour = updateTime.hour + 6 - (updateTime.hour + 6) % 6;
            if (nextHour >= 24) {
                nextHour = 0;
                updateTime.set(updateTime.toMillis(false) + 24 * 60 * 60 * 1000);
            }
            updateTime.hour = nextHour;
        } else if (updateFrequency == 720) {
            // Set the update time to the next 12 hour boundary
            updateTime.minute = minute;
            // Hours 6 to 18 inclusive target 18:00 today. At 18:40 with a stored minute of 7, that
            // target of 18:07 is already past, and the 10-second guard below replaces it. Hours
            // before 6 target 06:00 today. Hours after 18 target 06:00 tomorrow.
            if (updateTime.hour >= 6 && updateTime.hour <= 18) {
                updateTime.hour = 18;
            } else {
                if (updateTime.hour > 18) {
                    updateTime.set(updateTime.toMillis(false) + 24 * 60 * 60 * 1000);
                }
                updateTime.hour = 6;
            }
        } else if (updateFrequency == 1440) {
            // Set the update time to the next 24 hour boundary
            updateTime.minute = minute;
            updateTime.hour = 6;
            // Always the next day at 06:mm, even when the current time is before 06:00.
            updateTime.set(updateTime.toMillis(false) + 24 * 60 * 60 * 1000);
        }

        // If the update time is less than 10 seconds in the future, update two minutes in the future
        if (updateTime.toMillis(false) - System.currentTimeMillis() < 10000) {
            updateTime.set(System.currentTimeMillis() + 2 * 60 * 1000);
        }

        // If the update time is more than 25 hours away, update in 24 hours
        if (updateTime.toMillis(false) - System.currentTimeMillis() > 25 * 60 * 60 * 1000) {
            updateTime.set(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        }

        // Return to GMT time
        updateTime.set(updateTime.toMillis(false) - timeZoneOffset);

        long alarmOffset = updateTime.toMillis(false);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, alarmOffset, pendingIntent);

        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Persistent alarm has been scheduled for " + alarmOffset);
    }


    /**
     * Random number of minutes between 2 and 58, inclusive.
     */
    private int randomOffsetMinutes() {
        Random rand = new Random();
        // nextInt(57) yields 0 to 56, so the result is 2 to 58 inclusive and always passes the
        // 0..59 check before being stored.
        return 2 + rand.nextInt(57);
    }

    /**
     * Removes a pending alarm
     *
     * @param intent   the intent of the alarm
     * @param intentId the request code of the alarm
     */
    protected void cancelAlarm(Intent intent, int intentId) {
        // Cancellation only affects an alarm whose PendingIntent matches in type, request code,
        // action and data.
        PendingIntent pendingIntent = PendingIntent.getService(this, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Maps notification ids 1, 2 and 3 (persistent, morning, evening) to alarm request codes 0, 1
     * and 2. These must match the codes used when scheduling.
     */
    private void cancelScheduledAlarm(int notificationId) {
        switch (notificationId) {
            case 1:
                cancelAlarm(createPersistentIntent(), 0);
                AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Cancelling persistent alarm");
                break;

            case 2:
                cancelAlarm(createMorningIntent(), 1);
                AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Cancelling morning alarm");
                break;

            case 3:
                cancelAlarm(createEveningIntent(), 2);
                AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Cancelling evening alarm");
                break;

            default:
                break;
        }
    }

    private WeatherDetails fetchCurrentWeather(GarvilorLocation location) {
        WeatherDetails currentData = null;

        com.android.volley.toolbox.RequestFuture<String> future = com.android.volley.toolbox.RequestFuture.newFuture();
        StringRequest request = new StringRequest(
                GarvilorUrlBuilder.buildObservationsUrl(getApplicationContext(), location.getType(), location.getCode()).toString(),
                6,
                120,
                future,
                future
        );

        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Adding request to volley queue");
        requestQueue.add(request);
        try {
            // Blocks until the request completes or fails. This is acceptable only because
            // onHandleIntent runs on the IntentService worker thread. On failure the method
            // returns null and the caller falls back to the placeholder temperature.
            String response = future.get();
            if (response != null) {
                Weather result = GarvilorUrlBuilder.parseWeather(response);
                if (result != null) {
                    AppLog.logDebug(1, "GarvilorNotificationService", "Successful response for notification ");

                    currentData = result.getWeatherDetails();
                }
            }
        } catch (InterruptedException e) {
            AppLog.logWarning("GarvilorNotificationService", "InterruptedException fetching data from future: " + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            AppLog.logWarning("GarvilorNotificationService", "ExecutionException fetching data from future: " + e.getLocalizedMessage());
        } catch (CancellationException e) {
            AppLog.logWarning("GarvilorNotificationService", "CancellationException fetching data from future: " + e.getLocalizedMessage());
        }


        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Returning data...");


        return currentData;
    }

    private WeatherDetails fetchForecastWeather(GarvilorLocation location) {
        WeatherDetails currentData = null;

        com.android.volley.toolbox.RequestFuture<String> future = com.android.volley.toolbox.RequestFuture.newFuture();
        StringRequest request = new StringRequest(
                GarvilorUrlBuilder.buildExtendedForecastUrl(getApplicationContext(), location.getType(), location.getCode()).toString(),
                10,
                720,
                future,
                future
        );

        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Adding request to volley queue");
        requestQueue.add(request);
        try {
            // On failure this returns null, and buildNotification then shows only the "not
            // available" text.
            String response = future.get();
            if (response != null) {
                Weather result = GarvilorUrlBuilder.parseWeather(response);
                if (result != null) {
                    currentData = result.getWeatherDetails();
                }
            }
        } catch (InterruptedException e) {
            AppLog.logWarning("GarvilorNotificationService", "InterruptedException fetching data from future: " + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            AppLog.logWarning("GarvilorNotificationService", "ExecutionException fetching data from future: " + e.getLocalizedMessage());
        } catch (CancellationException e) {
            AppLog.logWarning("GarvilorNotificationService", "CancellationException fetching data from future: " + e.getLocalizedMessage());
        }


        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Returning data...");


        return currentData;
    }

    /*
     * Gets either a location fix or null
     */
    private GarvilorLocation getLastKnownLocation(boolean fetchNewCurrentLocation, int notificationId) {
        GarvilorLocation location = null;
        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Getting last known location");
        location = AppPreferences.getInstance().getRecentLocation(getApplicationContext());

        if (fetchNewCurrentLocation) {
            if (location != null) {
                // Check to see if the recent location is older than 3 minutes.
                long maxAge = System.currentTimeMillis() - (3 * 60 * 1000); // 3 minutes ago
                // A stored fix older than 3 minutes triggers a new request. The stale fix is still
                // returned and used for this notification.
                if (location.getLastUpdated().getTimeInMillis() < maxAge) {
                    AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Requesting new current location");
                    requestLocationFix(notificationId);
                }
            } else {
                // We have no location, so request a fresh fix
                requestLocationFix(notificationId);
            }
        }

        // The new fix arrives asynchronously. It is delivered to LocationReceiver with the
        // notification id, so this call returns the stored location, or null if there is none.
        return location;
    }

    /**
     * Sends a broadcast to the location poller for a fresh fix from the GPS or network provider; the result is
     * delivered to the LocationReceiver together with the notification id.
     *
     * @param notificationId the notification to update once the fix arrives
     * @return always true
     */
    private boolean requestLocationFix(int notificationId) {
        AppLog.logDebug(Log.DEBUG, "GarvilorNotificationService", "Sending broadcast to fetch new current location fix");

        Intent i = new Intent(this, LocationPoller.class);
        Intent j = new Intent(this, LocationReceiver.class);
        j.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -100);
        // The notification id travels with the fix so the receiver knows which notification (1, 2
        // or 3) asked for it.
        j.putExtra("notificationId", notificationId);
        Bundle bundle = new Bundle();

        LocationPollerParameter poll = new LocationPollerParameter(bundle);
        poll.setIntentToBroadcastOnCompletion(j);
        poll.setProviders(new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER});
        poll.setTimeout(20 * 1000L); // 20 second timeout for fix
        // Intent.putExtras copies the bundle's contents at this point, so every poll setter call must
        // come before it.
        i.putExtras(bundle);
        getApplicationContext().sendBroadcast(i);
        return true;
    }
}
