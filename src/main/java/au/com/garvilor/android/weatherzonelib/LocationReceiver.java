/*
 * Handles a location poller result broadcast by taking the fresh fix, or the last known location
 * if there is none. It queries the app's content provider at its "coords" path for the nearest
 * stored location and saves that location's code and type through LocationLookup. It then starts a
 * refresh, picked by the appWidgetId extra: -100 sends a notification-service intent, a valid
 * widget id broadcasts a widget update, and anything else is only logged. When no location is
 * available at all, it only logs the poller's error.
 */
package au.com.garvilor.android.weatherzonelib;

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

import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.logging.BroadcastActions;
import au.com.garvilor.android.weatherzonelib.logging.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.model.LocationCodeType;
import au.com.garvilor.android.weatherzonelib.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonelib.prefs.LocationLookup;
import au.com.garvilor.android.weatherzonelib.services.NotificationService;

import com.commonsware.cwac.locpoll.LocationPollerResult;

public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent i) {
        AppLog.log(Log.DEBUG, "ExampleLocationReceiver", "LocationReceiver is firing");
        Bundle poll = i.getExtras();
        LocationPollerResult poller = new LocationPollerResult(poll);
        Location fix = poller.getLocation();

        // Falls back to the last known location, so a failed fresh poll can still give a usable
        // position.
        if (fix == null) {
            fix = poller.getLastKnownLocation();
        }

        int appWidgetId = i.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        
        // A missing extra defaults to 1, which maps to the persistent notification below.
        int notificationId = i.getIntExtra("notificationId", 1);

        String error = null;
        // The poller's error is read only when both the fresh and the last known location are
        // null.
        if (fix == null) {
            error = poller.getError();
        }

        if (!TextUtils.isEmpty(error)) {
            AppLog.log(Log.DEBUG, "ExampleLocationReceiver", "An error occurred: " + error);
        }

        if (fix != null) {
            AppLog.log(Log.DEBUG, "ExampleLocationReceiver",
                    "Received location from location poller: " + fix.getLatitude() + ", " + fix.getLongitude());
            
            double latitude = fix.getLatitude();
            double longitude = fix.getLongitude();
            // The query URI is the provider's content URI with "coords" appended, and the
            // coordinates go in as string selection arguments with a null selection; for example
            // -33.86 and 151.2 are passed as "-33.86" and "151.2".
            Uri uri = Uri.withAppendedPath(DisplayUtils.getContentUri(context), "coords");

            String[] selectionArgs = { String.valueOf(latitude), String.valueOf(longitude) };

            Cursor c = context.getContentResolver().query(uri, null, null, selectionArgs, null);
            GarvilorLocation loc = null;
            if (c != null) {
            	// Only the first row is read. An empty cursor leaves loc null, so nothing is
            	// saved, but the refresh below still runs.
            	if (c.moveToFirst()) {
            		loc = new GarvilorLocation();
            		loc.setCode( c.getString(c.getColumnIndex("code")));
            		loc.setType( c.getString(c.getColumnIndex("type")));
            		loc.setCountryCode( c.getString(c.getColumnIndex("country_code")));
            		loc.setCountryName( c.getString(c.getColumnIndex("country_name")));
            		loc.setElevation( c.getInt( c.getColumnIndex("elevation")));
            		loc.setLatitude( c.getFloat( c.getColumnIndex("lat")));
            		loc.setLongitude( c.getFloat( c.getColumnIndex("lon")));
            		loc.setName( c.getString( c.getColumnIndex("name")));
            		loc.setPostcode( c.getString( c.getColumnIndex("postcode")));
            		loc.setState( c.getString( c.getColumnIndex("state")));
            	}
            	
            	// Closed only on the non-null branch, after the first row has been copied into
            	// loc.
            	c.close();
            
            }
            if (loc != null) {
            	String code = loc.getCode();
            	String type = loc.getType();
            	AppLog.log(Log.DEBUG, "ExampleLocationReceiver", "Nearest location: " + loc.getName() + ": " + code + ", " + type);
            	LocationCodeType codeType = new LocationCodeType(code, type);
            	// init is called before every save.
            	LocationLookup.init();
            	LocationLookup.saveCodeType(context, codeType);
            }

            // -100 marks a request coming from the notification service rather than a widget
            if (appWidgetId == -100) {
                // The action is the package name plus a suffix; for example notificationId 2 gives
                // "<package>.notifications.update.morning". Any id other than 1, 2 or 3 leaves the
                // action as the bare package name.
                Intent updateApp = new Intent(context, NotificationService.class);
                String action = context.getPackageName();
                if (notificationId == 1) {
                    action += ".notifications.update.persistent";
                } else if (notificationId == 2) {
                    action += ".notifications.update.morning";
                } else if (notificationId == 3) {
                    action += ".notifications.update.evening";
                }
                updateApp.setAction(action);
                // Both refresh paths send this flag as false, after the location has already been
                // resolved here.
                updateApp.putExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", false);
                context.startService(updateApp);
            } else if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                Intent updateApp = new Intent();
                updateApp.setAction(BroadcastActions.getWidgetUpdateAction(context));
                updateApp.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                updateApp.putExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", false);
                AppLog.log(Log.DEBUG, "ExampleLocationReceiver", "Sending broadcast to update widget "
                        + appWidgetId + " with newly fetched location");
                context.sendBroadcast(updateApp);
            } else {
                AppLog.log(Log.DEBUG, "ExampleLocationReceiver",
                        "No sending a broadcast to update all widgets - there should be an appwidgetid specified");
            }
        }
    }
}
