/*
 * Posts and reschedules a weather notification in one of two modes: an ongoing "persistent"
 * notification refreshed on a half-hourly schedule, or one-off morning and evening notifications.
 * Each request arrives as an Intent whose package-prefixed action selects a branch in
 * onHandleIntent. A branch may resolve a location, either cached current or saved, and fetch
 * current and forecast data through a per-request Volley queue. It then builds the notification
 * with buildNotification and posts it under the same integer constant used to select its alarm.
 * Alarms are later re-armed through PendingIntents that send the matching action back to this
 * service, so each run schedules the next.
 */
package au.com.garvilor.android.weatherzonelib.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import au.com.garvilor.android.weatherzonelib.LocationReceiver;
import au.com.garvilor.android.weatherzonelib.GarvilorActivity;
import au.com.garvilor.android.weatherzonelib.NotificationResources;
import au.com.garvilor.android.weatherzonelib.data.AppSettings;
import au.com.garvilor.android.weatherzonelib.data.LocationLookup;
import au.com.garvilor.android.weatherzonelib.data.LocationLookupException;
import au.com.garvilor.android.weatherzonelib.icons.WarningIconMap;
import au.com.garvilor.android.weatherzonelib.jsonmodel.Conditions;
import au.com.garvilor.android.weatherzonelib.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonelib.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonelib.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonelib.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonelib.network.WeatherRequest;
import au.com.garvilor.android.weatherzonelib.network.WeatherUrlBuilder;
import au.com.garvilor.android.weatherzonelib.util.AppLog;
import au.com.garvilor.android.weatherzonelib.util.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.util.TemperatureConverter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.commonsware.cwac.locpoll.LocationPoller;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class NotificationService extends IntentService {

    /**
     * Created at the start of every onHandleIntent and stopped and cleared at its end; the two
     * fetch methods add to it, so they only work while a request is being handled.
     */
    private RequestQueue requestQueue;
    /**
     * Copied from the current intent's extra on each request (default true) and passed to
     * resolveLocation to decide whether a fresh location fix may be requested.
     */
    private boolean fetchNewCurrentLocation = true;

    public NotificationService() {
        super("NotificationService");
    }

    public NotificationService(String name) {
        super(name);
    }

    /**
     * Builds but does not post the notification. The forecast fetch decides which content is
     * filled: with no location only an error title and text are set, and with no forecast only a
     * placeholder text is set. isWidget is false for the persistent notification and true for
     * morning/evening; it chooses between the two title and text layouts below. Every path ends by
     * attaching the same content intent.
     */
    private NotificationCompat.Builder buildNotification(GarvilorLocation location, boolean isWidget) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Get the data into model objects
        WeatherDetails weatherDetails, extendedDetails;
        if (location != null) {
            // Current conditions only feed the temperature in the title; a null result leaves the
            // placeholder in place.
            weatherDetails = fetchWeatherDetails(location);
            // Get all of the weather forecast details, and see what happens from there
            extendedDetails = fetchExtendedDetails(location);
            // Without the forecast response nothing but a status line can be shown, so current
            // conditions alone are never enough to fill the notification.
            if (extendedDetails != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                int temperatureUnit;

                if (pref != null) {
                    // The preference string is turned into the unit code used by every
                    // TemperatureConverter call below, so title, min and max all share one unit.
                    String unit = pref.getString("UnitsTemperature", "c");
                    temperatureUnit = TemperatureConverter.unitFromPreference(unit);
                } else {
                    temperatureUnit = 1;
                }

                String suburb = "";
                if (isWidget) {
                    // Morning/evening notifications put the location name in the title, for
                    // example "Suburb • 21°"; the persistent layout puts it in the text instead.
                    suburb = location.getName() + " \u2022 ";
                }

                // Placeholder shown when there is no usable current temperature: a dash followed
                // by the unit symbol.
                String temperature = "-"
                        + TemperatureConverter.unitSymbol(temperatureUnit);

                if (weatherDetails != null) {
                    Conditions c = weatherDetails.getPrimaryConditions();
                    if (c != null) {
                        // Readings of -999 or lower are treated as missing, so the placeholder is
                        // kept.
                        if (c.getTemperature(temperatureUnit) > -999) {
                            temperature = TemperatureConverter.format(
                                    c.getTemperature(), temperatureUnit, true, false);
                        }
                    }
                }
                String contentTitle = suburb + temperature;
                String contentText = "";

                // Index 0 is today's forecast; its sunrise, sunset, min, max and date drive the
                // rest of the content.
                Forecast today = extendedDetails.getForecast(0);
                String short_precis = extendedDetails.getLatestIconName(
                        !isWidget, true);
                // The shorter icon name is the key into the day, night and small icon maps; the
                // longer one is only appended to the title.
                String shortestPrecis = extendedDetails
                        .getLatestIconName(!isWidget);
                if (today != null) {

                    Bitmap bmp = null;
                    Integer iconResource = null;
                    Integer smallIconId;

                    // The location decides whether now falls between today's sunrise and sunset,
                    // which picks the day or night icon set.
                    if (location.isNowWithinWindow(today.getSunrise(), today.getSunset())) {
                        iconResource = WarningIconMap.DAY_ICONS.get(shortestPrecis);
                    } else {
                        iconResource = WarningIconMap.NIGHT_ICONS.get(shortestPrecis);
                    }

                    if (iconResource != null) {
                        bmp = BitmapFactory.decodeResource(this.getResources(), iconResource.intValue());
                    }

                    if (bmp != null) {
                        // The icon is drawn 72dp square into a 64dp bitmap, so (64 - 72) / 2 gives
                        // an offset of -4dp on each side. The drawing overhangs the canvas and its
                        // outer edges are cropped, which enlarges the visible artwork.
                        int drawingSize = DisplayUtils.dpToPx(this, 72);
                        int iconSize = DisplayUtils.dpToPx(this, 64);

                        // Build a drawing context for the bitmap given to the weather icon view.
                        Bitmap bmpLarge = Bitmap.createBitmap(iconSize, iconSize,
                                Bitmap.Config.ARGB_8888);
                        Canvas cvs = new Canvas(bmpLarge);

                        // Resize the icon bitmap and center it inside the large icon.
                        int margin = DisplayUtils.dpToPx(this, 0);
                        int iconTop = (iconSize - drawingSize) / 2;
                        int iconLeft = (iconSize - drawingSize) / 2;
                        // The margin is subtracted from all four edges, so it shifts the rectangle
                        // up and left without resizing it.
                        Rect dst = new Rect(iconLeft - margin, iconTop - margin, iconLeft
                                + drawingSize - margin, iconTop + drawingSize - margin);

                        cvs.drawBitmap(bmp, null, dst, null);

                        // Set the large icon on the builder
                        builder.setLargeIcon(bmpLarge);
                        // The decoded source is no longer needed once it has been drawn into
                        // bmpLarge, which is the bitmap handed to the builder.
                        bmp.recycle();
                    }

                    smallIconId = WarningIconMap.SMALL_ICONS.get(shortestPrecis);
                    // Precis names with no mapped small icon fall back to the default resource, so
                    // a small icon is always set when today's forecast exists.
                    if (smallIconId == null) {
                        smallIconId = Integer.valueOf(NotificationResources.DEFAULT_SMALL_ICON);
                    }
                    builder.setSmallIcon(smallIconId.intValue());

                    // Only the persistent layout appends the precis, joined to the temperature
                    // with a bullet, for example "21° • Sunny".
                    if (isWidget == false && !TextUtils.isEmpty(short_precis)) {
                        if (!TextUtils.isEmpty(contentTitle)) {
                            contentTitle += " \u2022 ";
                        }
                        contentTitle += short_precis;
                    }
                    builder.setContentTitle(contentTitle);

                    // Min and max may come back null from the converter; each is then left out of
                    // the text independently.
                    Integer min = TemperatureConverter.convert(Integer.valueOf(today.getMin()),
                            temperatureUnit);
                    Integer max = TemperatureConverter.convert(Integer.valueOf(today.getMax()),
                            temperatureUnit);

                    if (isWidget == false) {
                        // Persistent text reads "name date min<sym> - max<sym>". If min is
                        // missing, max follows the date directly with no separator.
                        contentText = location.getName();
                        contentText = contentText + " "
                                + DisplayUtils.formatDate(today.getDate().getTime(), location.getStartOfLocalDay());

                        if (min != null) {
                            contentText = contentText + " " + min
                                    + TemperatureConverter.unitSymbol(temperatureUnit) + " - ";
                        }
                        if (max != null) {
                            contentText = contentText + max
                                    + TemperatureConverter.unitSymbol(temperatureUnit);
                        }
                    } else {
                        // Morning/evening text starts with the date and today's precis, because
                        // the name is already in the title.
                        contentText = DisplayUtils.formatDate(today.getDate().getTime(), location.getStartOfLocalDay());
                        contentText = contentText + " \u2022 " + today.getPrecis();

                        if (min != null) {
                            contentText = contentText + " " + min
                                    + TemperatureConverter.unitSymbol(temperatureUnit) + " - ";
                        }
                        if (max != null) {
                            contentText = contentText + max
                                    + TemperatureConverter.unitSymbol(temperatureUnit);
                        }
                    }
                }
                // Set even when today's forecast is missing, in which case the text is empty and
                // no title or icon has been set.
                builder.setContentText(contentText);
            } else {
                builder.setContentText("Current data not available...");
            }
        } else {
            // A null location gives this fixed error content, but the content intent below is
            // still attached.
            builder.setContentText("Could not get location data").setContentTitle("Error");
        }

        // Add an Intent handler to open the weather app
        Intent openWA = new Intent(this, GarvilorActivity.class);
        openWA.setAction(Intent.ACTION_VIEW);
        // The location travels to the activity as an extra and may be null when lookup failed.
        openWA.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", location);

        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.from(this);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(GarvilorActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(openWA);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 0 with FLAG_UPDATE_CURRENT makes every build reuse one PendingIntent and
        // overwrite its extras, so any posted notification opens the most recently built location.
        PendingIntent openPendingIntent = stackBuilder.getPendingIntent(0, flags);
        builder.setContentIntent(openPendingIntent);

        return builder;
    }

    /**
     * Used both as NotificationManager ids and as alarm selectors for cancelAlarmOfType, where
     * type - 1 gives the PendingIntent request code (0, 1, 2) used when the alarm was set.
     */
    private final static int PERSISTENT = 1;
    private final static int MORNING = 2;
    private final static int EVENING = 3;

    /**
     * Stops the refresh alarm as well as removing notification id 1, so a removed persistent
     * notification is not re-posted by a pending alarm.
     */
    private void cancelPersistentNotification() {
        cancelAlarmOfType(PERSISTENT);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(PERSISTENT);
    }

    /**
     * Action and data are set explicitly because PendingIntent matching compares them. The same
     * builder is used both to schedule and to cancel, so the two produce equal intents.
     */
    private Intent persistentUpdateIntent() {
        Intent i = new Intent(this, NotificationService.class);
        i.setData(Uri.parse("content://" + eveningUpdateAction().replace(".", "/")));
        i.setAction(persistentUpdateAction());
        return i;
    }

    /**
     * Each call builds a new Intent; scheduleMorningAlarm and cancelAlarmOfType(MORNING) both go
     * through here, so their PendingIntents match.
     */
    private Intent morningUpdateIntent() {
        Intent i = new Intent(this, NotificationService.class);
        i.setData(Uri.parse("content://" + morningUpdateAction().replace(".", "/")));
        i.setAction(morningUpdateAction());
        return i;
    }

    private Intent eveningUpdateIntent() {
        Intent i = new Intent(this, NotificationService.class);
        i.setData(Uri.parse("content://" + eveningUpdateAction().replace(".", "/")));
        i.setAction(eveningUpdateAction());
        return i;
    }

    private String persistentUpdateAction() {
        // Actions are prefixed with the package name, so the strings differ per app that hosts
        // this service; callers must build them the same way.
        return getPackageName() + ".notifications.update.persistent";
    }

    private String persistentCreateAction() {
        return getPackageName() + ".notifications.create.persistent";
    }

    private String timedScheduleAction() {
        return getPackageName() + ".notifications.schedule.timed";
    }

    private String morningUpdateAction() {
        return getPackageName() + ".notifications.update.morning";
    }

    private String eveningUpdateAction() {
        return getPackageName() + ".notifications.update.evening";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Ensure that our queue is availble
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        String action = intent.getAction();
        // Defaults to true, so callers that omit the extra allow a fresh location fix to be
        // requested.
        this.fetchNewCurrentLocation = intent.getBooleanExtra(
                "au.com.garvilor.android.weatherzonelib.fetch_new_current_location", true);
        AppLog.log(Log.DEBUG, "GarvilorNotificationService", "Action: " + action);
        AppLog.log(Log.DEBUG, "GarvilorNotificationService", "Update frequency is 30");

        String action1 = intent.getAction();
        if (!eveningUpdateAction().equals(action1) &&
                !morningUpdateAction().equals(action1) &&
                !persistentUpdateAction().equals(action1) &&
                !persistentCreateAction().equals(action1)) {
            timedScheduleAction().equals(action1);
        }
        // Full reschedule: all three alarms are cleared and the persistent notification removed
        // first. Only the morning and evening alarms that the current mode enables are set again,
        // so switching modes leaves no stale alarm.
        if (timedScheduleAction().equals(action)) {
            AppLog.log(1, "GarvilorNotificationService",
                    "Scheduling next timed notification update");

            // Update all alarms
            cancelAlarmOfType(MORNING);
            cancelAlarmOfType(EVENING);
            cancelPersistentNotification();

            if (isMorningEnabled()) {
                scheduleMorningAlarm();
            }

            if (isEveningEnabled()) {
                scheduleEveningAlarm();
            }
        } else
        if (persistentUpdateAction().equals(action) || persistentCreateAction().equals(action)) {
            AppLog.log(1, "GarvilorNotificationService",
                    "Update persistent notification requested");
            cancelAlarmOfType(PERSISTENT);
            if (isPersistentEnabled()) {
                AppSettings.getInstance();
                // Settings return the saved location as a two-element pair that lookupLocation
                // needs when the current location is not used.
                String[] location = AppSettings.getNotificationLocation(getApplicationContext());
                String l1 = location[0];
                String l2 = location[1];
                AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                        "creating persistent notification for " + l1 + ", " + l2 + "... ");

                if (isPersistentEnabled()) {
                    GarvilorLocation locDetails = null;
                    AppSettings.getInstance();
                    if (AppSettings.isNotificationUsingCurrentLocation(getApplicationContext())) {
                        // With current location, the cached fix is used as it stands; a refresh,
                        // if requested, only lands on a later run.
                        locDetails = resolveLocation(fetchNewCurrentLocation, PERSISTENT);
                    } else {
                        locDetails = lookupLocation(l1, l2);
                    }

                    // The old notification and its alarm are cleared before posting so the new one
                    // replaces them under id 1.
                    cancelPersistentNotification();
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder mBuilder = buildNotification(
                            locDetails, false);
                    // Ongoing, so the user cannot swipe it away; it is removed only through
                    // cancelPersistentNotification.
                    mBuilder.setOngoing(true);

                    mNotificationManager.notify(PERSISTENT,
                            mBuilder.getNotification());
                } else {
                    cancelPersistentNotification();
                }

                AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                        "About to schedule next update");
                // Cancel the existing alarm
                cancelAlarmOfType(PERSISTENT);

                // Schedule the next alarm
                PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                        persistentUpdateIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
                Time nextUpdate = new Time();

                // Persistent updates run at a per-install random minute, stored for reuse
                AppSettings.getInstance();
                // A negative stored value means no minute has been chosen yet for this install.
                int nextMinute = AppSettings.getPersistentUpdateMinute(getApplicationContext());
                if (nextMinute < 0) {
                    Random r = new Random();
                    // nextInt(57) yields 0..56, so the stored minute falls in 2..58 and is reused
                    // on every later run.
                    nextMinute = r.nextInt(57) + 2;
                    if (nextMinute >= 0
                            && nextMinute < 60) {
                        AppSettings.getInstance();
                        AppSettings.setPersistentUpdateMinute(getApplicationContext(), nextMinute);
                    } else {
                        nextMinute = 30;
                    }
                }
                // Offset the minutes value by the correct offset
                nextUpdate.set(System.currentTimeMillis());
                TimeZone timezone = TimeZone.getDefault();
                // The zone offset is added before the minute fields are changed and subtracted
                // again at the end, so the two shifts cancel and only the minute/second edits
                // change the instant.
                long timezoneoffset = timezone.getOffset(nextUpdate
                        .toMillis(false));

                nextUpdate.set(nextUpdate.toMillis(false) + timezoneoffset);
                // Fires one second past the chosen minute.
                nextUpdate.second = 1;

                // Move to the next half hour slot, shifted by the chosen minute
                int minuteOffset = nextMinute % 30;
                // (minute + 30) % 30 equals minute % 30, so the first three terms give the next
                // multiple of 30 after now. For a stored minute of 47 the offset is 17: at :10
                // this gives 30 + 17 = 47 in this hour, and at :40 it gives 60 + 17 = 77, which
                // rolls to :17 of the next hour. Updates therefore alternate between :17 and :47.
                int candidateMinute = nextUpdate.minute + 30 - ((nextUpdate.minute + 30) % 30)
                        + minuteOffset;
                if (candidateMinute >= 60) {
                    // The hour advances by adding 3600000 ms, and the minute is then set to the
                    // bare offset.
                    nextUpdate.set(nextUpdate.toMillis(false) + 1000 * 60
                            * 60);
                } else {
                    minuteOffset = candidateMinute;
                }
                nextUpdate.minute = minuteOffset;
                // If the next update time is less than ten seconds away, schedule
                // it two minutes from now.
                if (nextUpdate.toMillis(false) - System.currentTimeMillis() < 10000) {
                    nextUpdate.set(System.currentTimeMillis() + 1000 * 120);
                }

                // If it is more than 25 hours away, schedule it a day from now.
                if (nextUpdate.toMillis(false) - System.currentTimeMillis() > (1000 * 60) * 60 * 25) {
                    nextUpdate.set(System.currentTimeMillis() + 1000 * 60 * 60
                            * 24);
                }
                nextUpdate
                        .set(nextUpdate.toMillis(false) - timezoneoffset);

                long nextUpdateMillis = nextUpdate.toMillis(false);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                // RTC rather than RTC_WAKEUP, so the alarm does not wake a sleeping device; it is
                // delivered when the device next wakes.
                am.set(AlarmManager.RTC, nextUpdateMillis, pendingIntent);
                AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                        "Persistent alarm has been scheduled for "
                                + nextUpdateMillis);
            } else {
                AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                        "There are no configured persistent notifications");
                cancelPersistentNotification();
            }
        } else if (morningUpdateAction().equals(action)) {
            AppLog.log(1, "GarvilorNotificationService",
                    "Update morning notification requested");
            cancelAlarmOfType(MORNING);
            cancelAlarmOfType(EVENING);
            AppSettings.getInstance();
            String[] location = AppSettings.getNotificationLocation(getApplicationContext());
            String l1 = location[0];
            String l2 = location[1];
            AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                    "creating morning notification for " + l1 + ", " + l2 + "... ");
            if (isMorningEnabled()) {
                GarvilorLocation locDetails = null;
                AppSettings.getInstance();
                if (AppSettings.isNotificationUsingCurrentLocation(getApplicationContext())) {
                    // Notification id MORNING is passed so any location fix requested is tagged
                    // with this notification.
                    locDetails = resolveLocation(fetchNewCurrentLocation, MORNING);
                } else {
                    locDetails = lookupLocation(l1, l2);
                }
                // isWidget true selects the layout with the name in the title and the precis in
                // the text.
                NotificationCompat.Builder mBuilder = buildNotification(locDetails, true);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                mNotificationManager.notify(MORNING, mBuilder.getNotification());
                // Both alarms are re-armed after posting, which keeps the daily morning/evening
                // cycle running from this single trigger.
                scheduleMorningAlarm();
                scheduleEveningAlarm();
            }
        } else if (eveningUpdateAction().equals(action)) {
            AppLog.log(1, "GarvilorNotificationService",
                    "Update evening notification requested");
            cancelAlarmOfType(MORNING);
            cancelAlarmOfType(EVENING);
            AppSettings.getInstance();
            String[] location = AppSettings.getNotificationLocation(getApplicationContext());
            String l1 = location[0];
            String l2 = location[1];
            AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                    "creating evening notification for " + l1 + ", " + l2 + "... ");
            if (isEveningEnabled()) {
                GarvilorLocation locDetails = null;
                AppSettings.getInstance();
                if (AppSettings.isNotificationUsingCurrentLocation(getApplicationContext())) {
                    locDetails = resolveLocation(fetchNewCurrentLocation, EVENING);
                } else {
                    locDetails = lookupLocation(l1, l2);
                }
                NotificationCompat.Builder mBuilder = buildNotification(locDetails, true);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                mNotificationManager.notify(EVENING, mBuilder.getNotification());
                scheduleMorningAlarm();
                scheduleEveningAlarm();
            }
        } else if ((getPackageName() + ".notifications.remove.persistent").equals(action)) {
            AppLog.log(1, "GarvilorNotificationService",
                    "Remove persistent notification requested");
            cancelPersistentNotification();
            cancelAlarmOfType(MORNING);
            cancelAlarmOfType(EVENING);
            cancelAlarmOfType(PERSISTENT);
        }
        // The queue is created per intent, so it is stopped and dropped once the branch finishes.
        requestQueue.stop();
        requestQueue = null;

    }

    private boolean isPersistentEnabled() {
        AppSettings.getInstance();
        // Only the exact mode string "persistent" enables this; the morning/evening modes below
        // use different values, so persistent and timed modes exclude each other.
        return "persistent".equals(AppSettings.getNotificationType(getApplicationContext()));
    }

    private boolean isMorningEnabled() {
        AppSettings.getInstance();
        String mode = AppSettings.getNotificationType(getApplicationContext());
        // "morningevening" enables both this and isEveningEnabled.
        return "morning".equals(mode) || "morningevening".equals(mode);
    }

    private boolean isEveningEnabled() {
        AppSettings.getInstance();
        String mode = AppSettings.getNotificationType(getApplicationContext());
        return "evening".equals(mode) || "morningevening".equals(mode);
    }

    /**
     * Returns null without any lookup when either part of the saved pair is empty, and also when
     * the lookup throws; callers pass that null on to buildNotification.
     */
    private GarvilorLocation lookupLocation(String l1, String l2) {
        GarvilorLocation locDetails = null;
        if (!TextUtils.isEmpty(l1) && !TextUtils.isEmpty(l2)) {
            try {
                LocationLookup.getInstance();
                locDetails = LocationLookup.getLocation(getApplicationContext(), l1, l2);
            } catch (LocationLookupException e) {
                AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                        "Could not get location for persistent notification");
            }
        }
        return locDetails;
    }

    private void scheduleMorningAlarm() {

        // Calendar uses the default time zone; the locale only fixes calendar conventions. Seconds
        // and milliseconds keep the current values.
        Calendar cal = Calendar.getInstance(Locale.US);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        boolean makeNextDay = false;
        // Today is kept only before 05:55. For example, at 05:54 the alarm is set for today at
        // 05:55, while at 05:55 or 14:00 it moves to tomorrow.
        if (hour >= 5) {
            makeNextDay = (hour != 5)
                    || (cal.get(Calendar.MINUTE) >= 55);
        }

        if (makeNextDay) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        cal.set(Calendar.HOUR_OF_DAY, 5);
        cal.set(Calendar.MINUTE, 55);

        // Add a random amount between zero and ten minutes to the scheduled
        // notification time
        Random randomSource = new Random();
        // nextInt(11) gives 0..10, so the alarm lands between 05:55 and 06:05.
        int randomMinutes = randomSource.nextInt(11);
        AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                "Random minute: " + randomMinutes);
        cal.add(Calendar.MINUTE, randomMinutes);
        // Cancel an existing morning alarm
        cancelAlarmOfType(MORNING);

        // Schedule the next morning alarm
        PendingIntent pendingIntent = PendingIntent.getService(
                this,
                1,
                morningUpdateIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long nextUpdateMillis = cal.getTimeInMillis();
        am.set(AlarmManager.RTC, nextUpdateMillis, pendingIntent);
        AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                "Morning alarm has been scheduled for " + nextUpdateMillis);

    }

    private void scheduleEveningAlarm() {

        Calendar cal = Calendar.getInstance(Locale.US);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        boolean makeNextDay = false;
        // The same cut-off as the morning alarm at 17:55: at 17:54 it stays today, and from 17:55
        // on it moves to tomorrow. The random 0..10 minutes then give 17:55 to 18:05.
        if (hour >= 17) {
            makeNextDay = (hour != 17)
                    || (cal.get(Calendar.MINUTE) >= 55);
        }

        if (makeNextDay) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        cal.set(Calendar.HOUR_OF_DAY, 17);
        cal.set(Calendar.MINUTE, 55);

        // Add a random amount between zero and ten minutes to the scheduled
        // notification time
        Random randomSource = new Random();
        int randomMinutes = randomSource.nextInt(11);
        AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                "Random minute: " + randomMinutes);
        cal.add(Calendar.MINUTE, randomMinutes);
        // Cancel an existing evening alarm
        cancelAlarmOfType(EVENING);

        // Set the alarm here.
        PendingIntent pendingIntent = PendingIntent.getService(this, 2,
                eveningUpdateIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long nextUpdateMillis = cal.getTimeInMillis();
        am.set(AlarmManager.RTC, nextUpdateMillis, pendingIntent);
        AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                "Evening alarm has been scheduled for " + nextUpdateMillis);

    }

    /**
     * The intent and request code must be equal to those used when the alarm was set; otherwise
     * AlarmManager finds no matching PendingIntent and the old alarm keeps firing.
     */
    private void cancelAlarm(Intent anIntent, int wantedCode) {
        // this part is the same as creating the morning or evening intent
        // but we have to wrap it into a PendingIntent and give it a request
        // code.  if we don't give it a request code, it will try to use an
        // existing intent and it will always be the last one that was used,
        // never the one that slept before.
        PendingIntent pendingIntent = PendingIntent.getService(this, wantedCode, anIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
    }

    /**
     * Values other than the three constants are ignored.
     */
    private void cancelAlarmOfType(int type) {
        switch (type) {
            case PERSISTENT:
                cancelAlarm(persistentUpdateIntent(), PERSISTENT - 1);
                AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                        "Cancelling persistent alarm");
                break;
            case MORNING:
                cancelAlarm(morningUpdateIntent(), MORNING - 1);
                AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                        "Cancelling morning alarm");
                break;
            case EVENING:
                cancelAlarm(eveningUpdateIntent(), EVENING - 1);
                AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                        "Cancelling evening alarm");
                break;
            default:
                break;
        }
    }

    /**
     * Blocks the calling worker thread until Volley delivers the current-conditions response. Any
     * failure or unparseable body yields null, which buildNotification treats as no current
     * temperature.
     */
    private WeatherDetails fetchWeatherDetails(GarvilorLocation location) {
        Weather weather = null;
        WeatherDetails weatherDetails = null;

        RequestFuture<String> future = RequestFuture.newFuture();
        // The future is given as both success and error listener, so an error response surfaces
        // from get() as an ExecutionException.
        WeatherRequest request = new WeatherRequest(WeatherUrlBuilder.currentWeatherUrl(
                getApplicationContext(), location.getId(), location.getSuburb()).toString(),
                6, 120, future, future);

        AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                "Adding request to volley queue");
        requestQueue.add(request);

        String rawJsonString;
        try {
            // get() has no timeout, so this waits as long as the request takes to finish or fail.
            rawJsonString = future.get();
            if (rawJsonString != null) {
                weather = WeatherUrlBuilder.parseWeather(rawJsonString);
                if (weather != null) {
                    AppLog.log(1, "GarvilorNotificationService",
                            "Successful response for notification ");
                    weatherDetails = weather.getWeatherDetails();
                }

            }

        } catch (InterruptedException e) {
            Log.w("GarvilorNotificationService", "InterruptedException fetching data from future: "
                    + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            Log.w("GarvilorNotificationService", "ExecutionException fetching data from future: "
                    + e.getLocalizedMessage());
        } catch (CancellationException e) {
            Log.w("GarvilorNotificationService", "CancellationException fetching data from future: "
                    + e.getLocalizedMessage());
        }

        AppLog.log(Log.DEBUG, "GarvilorNotificationService", "Returning data...");
        return weatherDetails;
    }

    /**
     * Same blocking pattern for the forecast request, with no success log; a null result makes
     * buildNotification show only the placeholder text.
     */
    private WeatherDetails fetchExtendedDetails(GarvilorLocation location) {
        Weather weather = null;
        WeatherDetails weatherDetails = null;

        RequestFuture<String> future = RequestFuture.newFuture();

        WeatherRequest request = new WeatherRequest(WeatherUrlBuilder.forecastUrl(
                getApplicationContext(), location.getId(), location.getSuburb()).toString(),
                10, 720, future, future);

        AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                "Adding request to volley queue");
        requestQueue.add(request);

        String rawJsonString;
        try {
            rawJsonString = future.get();
            if (rawJsonString != null) {
                weather = WeatherUrlBuilder.parseWeather(rawJsonString);
                if (weather != null) {
                    weatherDetails = weather.getWeatherDetails();
                }
            }
        } catch (InterruptedException e) {
            Log.w("GarvilorNotificationService", "InterruptedException fetching data from future: "
                    + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            Log.w("GarvilorNotificationService", "ExecutionException fetching data from future: "
                    + e.getLocalizedMessage());
        } catch (CancellationException e) {
            Log.w("GarvilorNotificationService", "CancellationException fetching data from future: "
                    + e.getLocalizedMessage());
        }

        AppLog.log(Log.DEBUG, "GarvilorNotificationService", "Returning data...");

        return weatherDetails;
    }

    /**
     * Always returns the cached last-known location, possibly null. Requesting a new fix sends a
     * broadcast and never changes what this call returns.
     */
    private GarvilorLocation resolveLocation(boolean fetchNewCurrentLocation, int notificationId) {
        GarvilorLocation data = null;
        AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                "Getting last known location");
        try {
            LocationLookup.getInstance();
            data = LocationLookup.getLastKnownLocation(getApplicationContext(), getContentResolver());
        } catch (LocationLookupException e) {
            AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                    "Could not get recent location from cache");
        }

        // Only refresh the location if the caller asked for it
        if (fetchNewCurrentLocation) {
            // If we have some data, send a location broadcast if it has an old timestamp
            if (data != null) {

                // Fetch a new location if the last update is more than 3 minutes old.
                if (data.getUpdatedAt().getTimeInMillis() < System.currentTimeMillis() - 180000L) {
                    AppLog.log(Log.DEBUG, "GarvilorNotificationService",
                            "Requesting new current location");
                    requestLocationFix(notificationId);
                }

            } else {
                requestLocationFix(notificationId);
            }
        }

        return data;
    }

    /**
     * Sends a LocationPoller broadcast whose result intent targets LocationReceiver. It always
     * returns true, and callers ignore the value.
     */
    private boolean requestLocationFix(int notificationId) {

        AppLog
                .log(Log.DEBUG, "GarvilorNotificationService",
                        "Sending broadcast to fetch new current location fix");
        Intent i = new Intent(this, LocationPoller.class);
        Intent locationUpdate = new Intent(this, LocationReceiver.class);

        locationUpdate.putExtra("appWidgetId", -100);
        // Carries the requesting notification id (PERSISTENT, MORNING or EVENING) on the intent
        // aimed at LocationReceiver.
        locationUpdate.putExtra("notificationId", notificationId);
        Bundle bundle = new Bundle();
        com.commonsware.cwac.locpoll.b locBuilder = new com.commonsware.cwac.locpoll.b(bundle);
        locBuilder.a(locationUpdate);
        locBuilder.a(new String[]{"gps", "network"});
        locBuilder.b();
        // The bundle handed to the helper above becomes the LocationPoller intent's extras, which
        // are sent as a broadcast from the application context.
        i.putExtras(bundle);
        getApplicationContext().sendBroadcast(i);
        return true;
    }

}
