/*
 * Handles the broadcast that carries a location poll result and turns a new fix into a data
 * refresh. onReceive reads the best available location from the extras and logs the poller's error
 * when there is none. Otherwise it looks up the nearest stored location through the app's content
 * provider, saves it as a recent location, and then either starts NotificationService or
 * broadcasts a widget data update, depending on the widget id in the intent. Both outgoing intents
 * set the fetch-new-location flag to false, and no state is kept between broadcasts.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.Coordinates;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.NotificationService;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.util.WidgetActions;

import com.commonsware.cwac.locpoll.LocationPollerResult;

public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLog.logDebug(Log.DEBUG, "ForecastLocationReceiver", "LocationReceiver is firing");

        Bundle bundle = intent.getExtras();
        // The poller result is read from the broadcast extras. getBestAvailableLocation() is null
        // when the poll failed, and getError() then holds the error text.
        LocationPollerResult locationPoller = new LocationPollerResult(bundle);

        Location location = locationPoller.getBestAvailableLocation();
        String error = null;
        // INVALID_APPWIDGET_ID is used when the extra is absent. Together with the value -100
        // checked below, this id decides which branch runs after a fix.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        // The default of 1 means a missing extra selects the persistent-notification action below.
        int notificationId = intent.getIntExtra("notificationId", 1);

        // getError is read only when no location came back, so a successful poll never logs an
        // error.
        if (location == null) {
            error = locationPoller.getError();
        }

        if (!TextUtils.isEmpty(error)) {
            AppLog.logDebug(Log.DEBUG, "ForecastLocationReceiver", "An error occurred: " + error);
        }

        // With a null location nothing beyond the error log happens: no recent location is saved
        // and no service or widget update is started.
        if (location != null) {
            AppLog.logDebug(Log.DEBUG, "ForecastLocationReceiver", "Received location from location poller: " + location.getLatitude() + ", " + location.getLongitude());

            // Find the nearest location based on coordinates
            GarvilorLocation nearestLocation = findNearestLocation(context, location.getLatitude(), location.getLongitude());

            String currentLatitude;
            String currentLongitude;

            // If the provider finds nothing, no recent location is saved, but the notification or
            // widget branch below still runs.
            if (nearestLocation != null) {
                // These two variables hold the nearest row's type and code values, and they are
                // passed to Coordinates together with the flag true.
                currentLatitude = nearestLocation.getType();
                currentLongitude = nearestLocation.getCode();

                AppLog.logDebug(Log.DEBUG, "ForecastLocationReceiver", "Nearest location: " + nearestLocation.getName() + ": " + currentLatitude + ", "
                        + currentLongitude);

                // Save "current location" to recent locations
                Coordinates coordinates = new Coordinates(currentLatitude, currentLongitude, true);
                AppPreferences.getInstance().saveRecentLocation(context, coordinates);
            }

            // The value -100 marks a fix that was requested for notifications rather than for a
            // widget.
            if (appWidgetId == -100) {
                // The location was fetched for the notifications: start the notification service
                Intent notificationServiceIntent = new Intent(context, NotificationService.class);
                String notificationServiceAction = context.getPackageName();

                // The action is the package name plus a suffix chosen by notificationId, so id 2
                // gives "<package>.notifications.update.morning". Any id other than 1, 2 or 3
                // leaves the bare package name as the action.
                if (notificationId == 1) {
                    notificationServiceAction += ".notifications.update.persistent";
                } else if (notificationId == 2) {
                    notificationServiceAction += ".notifications.update.morning";
                } else if (notificationId == 3) {
                    notificationServiceAction += ".notifications.update.evening";
                }

                notificationServiceIntent.setAction(notificationServiceAction);
                notificationServiceIntent.putExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", false);

                context.startService(notificationServiceIntent);
            } else if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // Send a broadcast to the widget provider to update its data

                Intent i = new Intent();
                // The update action comes from WidgetActions, and the widget id extra names the
                // widget that asked for the fix.
                String action = WidgetActions.getUpdateDataAction(context);
                i.setAction(action);
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // The location has just been fetched, so don't fetch it again
                i.putExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", false);

                AppLog.logDebug(Log.DEBUG, "ForecastLocationReceiver", "Sending broadcast to update widget " + appWidgetId + " with newly fetched location");
                context.sendBroadcast(i);

            } else {
                // A valid widget id is required for a widget update, so with the default
                // INVALID_APPWIDGET_ID the fix is only logged.
                AppLog.logDebug(Log.DEBUG, "ForecastLocationReceiver", "No sending a broadcast to update all widgets - there should be an appwidgetid specified");
            }
        }

    }

    /**
     * Find the location nearest given coordinates.
     * 
     * @param context
     *            The current application context.
     * @param latitude
     *            The latitude for which to find a location.
     * @param longitude
     *            The longitude for which to find a location.
     * @return The nearest Garvilor location, or null if no nearby location was found.
     */
    protected GarvilorLocation findNearestLocation(Context context, double latitude, double longitude) {
        GarvilorLocation nearestLocation = null;

        Uri locationUri = GarvilorUtils.getLocationsUri(context);
        // The lookup uses the "coords" path under the locations URI and passes latitude and
        // longitude as selection arguments with a null selection, so the provider decides how they
        // are used.
        Uri queryUri = Uri.withAppendedPath(locationUri, "coords");

        // String.valueOf gives Java's text form of the double, so -33.8688 becomes "-33.8688".
        String latitudeString = String.valueOf(latitude);
        String longitudeString = String.valueOf(longitude);
        String[] selectionArgs = new String[] { latitudeString, longitudeString };

        // Query the provider for the nearest location
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, selectionArgs, null);

        if (cursor != null) {
            // Only the first row is read, and an empty cursor leaves nearestLocation null.
            if (cursor.moveToFirst()) {
                // There was a location found - initialise the location object
                nearestLocation = new GarvilorLocation();

                String code = cursor.getString(cursor.getColumnIndex("code"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String countryCode = cursor.getString(cursor
                        .getColumnIndex("country_code"));
                String countryName = cursor.getString(cursor
                        .getColumnIndex("country_name"));
                int elevation = cursor.getInt(cursor.getColumnIndex("elevation"));
                // The lat and lon columns are read back as floats, so they keep less precision
                // than the doubles passed into the query.
                float databaseLatitude = cursor.getFloat(cursor.getColumnIndex("lat"));
                float databaseLongitude = cursor.getFloat(cursor.getColumnIndex("lon"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String postcode = cursor.getString(cursor
                        .getColumnIndex("postcode"));
                String state = cursor.getString(cursor.getColumnIndex("state"));

                nearestLocation.setCode(code);
                nearestLocation.setType(type);
                nearestLocation.setCountryCode(countryCode);
                nearestLocation.setCountryName(countryName);
                nearestLocation.setElevation(elevation);
                nearestLocation.setLatitude(databaseLatitude);
                nearestLocation.setLongitude(databaseLongitude);
                nearestLocation.setName(name);
                nearestLocation.setPostcode(postcode);
                nearestLocation.setState(state);
            }

            // The cursor is closed whether or not a row was found, and a null cursor from the
            // resolver also makes the method return null.
            cursor.close();
        }

        return nearestLocation;
    }
}
