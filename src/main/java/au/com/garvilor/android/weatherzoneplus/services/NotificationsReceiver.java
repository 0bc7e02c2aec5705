/*
 * Turns broadcasts into explicit start requests for GarvilorWidgetService, so the widget work
 * happens in the service and not in the receiver. Actions are tested in a fixed order: time or
 * timezone change, then the up-to-date action, then, only when the intent has extras, the update,
 * clock and update-failed actions. Apart from the two system actions, the action strings come from
 * BroadcastActions for the given context. A broadcast that matches none of these only writes the
 * debug log.
 */
package au.com.garvilor.android.weatherzoneplus.services;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.logging.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.logging.BroadcastActions;

/**
 * Receiver for widget update broadcasts, and also for incoming intents dealing with time and timezone
 * change
 * 
 * 
 */
public class NotificationsReceiver extends BroadcastReceiver
  {

    /**
     * Routes broadcasts to GarvilorWidgetService. Time, timezone and up-to-date actions are
     * handled even without extras. The other actions need extras; without them the broadcast does
     * nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent)
      {
        AppLog.log(Log.DEBUG, "GarvilorNotificationsReceiver", "onReceive()");

        // May be null. It is checked only before the extras branch, so the first two actions work
        // without extras.
        Bundle extras = intent.getExtras();
        // Each comparison calls equals on the known action string, so a null action matches
        // nothing and falls through harmlessly.
        String action = intent.getAction();

        // Listen for the time change and timezone change system broadcasts, so we can
        // render widgets immediately with new time information.
        if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action))
          {
            AppLog.log(Log.DEBUG, "GarvilorNotificationsReceiver", "Time changed, forcing widget update");

            Intent updateIntent = new Intent(context, GarvilorWidgetService.class);
            // The literal key is the same string as AppWidgetManager.EXTRA_APPWIDGET_ID. The
            // invalid id names no particular widget.
            updateIntent.putExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            // Both flags are set false here. In the update branch, missing extras default these
            // same keys to true.
            updateIntent.putExtra("au.com.garvilor.android.weatherzonelib.update_if_necessary", false);
            updateIntent.putExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", false);
            // A time-triggered update always starts with a retry count of zero.
            updateIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", 0);
            context.startService(updateIntent);

          }

        else if (BroadcastActions.getUpToDateAction(context).equals(action))
          {
            // Only a message is shown. No service is started for this action.
            DisplayUtils.showMessage(context, "Widget data is already up to date");
          }

        else if (extras != null)
          {

            // Each key falls back on its own. A bundle holding none of them gives an invalid
            // widget id, both flags true, retry count 0 and manual refresh false. These are read
            // for every extras action, though the clock branch uses none.
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            boolean updateIfNecessary = extras.getBoolean(
                "au.com.garvilor.android.weatherzonelib.update_if_necessary", true);
            boolean fetchNewCurrentLocation = extras.getBoolean(
                "au.com.garvilor.android.weatherzonelib.fetch_new_current_location", true);
            int retryCount = extras.getInt("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", 0);
            boolean manualRefresh = extras.getBoolean(
                "au.com.garvilor.android.weatherzonelib.EXTRA_MANUAL_REFRESH", false);

            // The update request passes all five values on unchanged, keyed by the same names.
            if (BroadcastActions.getUpdateWidgetsAction(context).equals(action))
              {
                // Invoke our widget update service.
                AppLog.log(Log.DEBUG, "GarvilorNotificationsReceiver",
                    "Starting GarvilorWidgetService to update widgets");
                Intent updateIntent = new Intent(context, GarvilorWidgetService.class);
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                updateIntent.putExtra("au.com.garvilor.android.weatherzonelib.update_if_necessary",
                    updateIfNecessary);
                updateIntent.putExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location",
                    fetchNewCurrentLocation);
                updateIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", retryCount);
                updateIntent.putExtra("au.com.garvilor.android.weatherzonelib.EXTRA_MANUAL_REFRESH", manualRefresh);
                context.startService(updateIntent);
              }

            else if (BroadcastActions.getUpdateClocksAction(context).equals(action))
              {
                AppLog.log(Log.DEBUG, "GarvilorNotificationsReceiver",
                    "Starting GarvilorWidgetService to update clocks");
                Intent clockIntent = new Intent(context, GarvilorWidgetService.class);
                // The clock request is marked by its action alone and carries none of the extras
                // read above.
                clockIntent.setAction(BroadcastActions.getUpdateClocksAction(context));
                context.startService(clockIntent);

              }

            else if (BroadcastActions.getUpdateFailedAction(context).equals(action))
              {

                // Invoke the service to schedule widget retry updates.
                AppLog.log(Log.DEBUG, "GarvilorNotificationsReceiver",
                    "Update failed, Starting GarvilorWidgetService to schedule retry");
                Intent updateRetryIntent = new Intent(context, GarvilorWidgetService.class);
                // Only the retry count goes with the failure action. It is passed on as received
                // and is not incremented here.
                updateRetryIntent.setAction(BroadcastActions.getUpdateFailedAction(context));
                updateRetryIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT",
                    retryCount);
                context.startService(updateRetryIntent);
              }
          }
    }
}
