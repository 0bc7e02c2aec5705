/*
 * Turns widget-related broadcasts into calls that start GarvilorWidgetService, choosing by the
 * intent's action what the service is asked to do. A time or time zone change always triggers a
 * data refresh with fixed values. The up-to-date action only shows a toast. The data-update,
 * clock-update and update-failed actions are handled only when the intent carries extras, and each
 * forwards a different subset of them. Any other action, or one of those three without extras,
 * does nothing.
 */
package au.com.garvilor.android.weatherzoneplus.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.util.WidgetActions;
import au.com.garvilor.android.weatherzoneplus.services.GarvilorWidgetService;

/**
 * Routes widget broadcasts to GarvilorWidgetService, passing the intent's extras on unchanged
 * or with defaults, depending on the action.
 */
public class GarvilorWidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug(Log.DEBUG, "GarvilorWidgetReceiver", "onReceive()");
        Bundle extras = intent.getExtras();
        String action = intent.getAction();

        // Both clock and time zone changes build the service request from fixed values (widget id
        // 0, both flags false, retry count 0), so the broadcast's own extras are never read on
        // this path.
        if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            AppLog.logDebug(Log.DEBUG, "GarvilorWidgetReceiver", "Time changed, forcing widget update");
            Intent i = new Intent(context, GarvilorWidgetService.class);
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            i.putExtra("au.com.garvilor.android.weatherzonelib.update_if_necessary", false);
            i.putExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", false);
            i.putExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", 0);
            context.startService(i);

        } else {
            // Only a toast is shown here; no service is started for this action.
            if (WidgetActions.getUpToDateAction(context).equals(action)) {
                GarvilorUtils.showToastCentered(context, "Widget data is already up to date");
            } else {

                // Without extras, none of the three actions below starts the service, including
                // the clock action, which forwards nothing from them.
                if (extras != null) {
                    // Defaults when a key is absent: widget id becomes INVALID_APPWIDGET_ID, both
                    // flags true, retry count 0, manual refresh false. For example, extras holding
                    // only widget id 5 give the service 5, true, true, 0, false.
                    int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    boolean update = extras.getBoolean("au.com.garvilor.android.weatherzonelib.update_if_necessary", true);
                    boolean fetchLocation = extras.getBoolean("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", true);
                    int retryCount = extras.getInt("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", 0);
                    boolean manualReReshFlag = extras.getBoolean("au.com.garvilor.android.weatherzonelib.EXTRA_MANUAL_REFRESH", false);

                    if (WidgetActions.getUpdateDataAction(context).equals(action)) {
                        AppLog.logDebug(Log.DEBUG, "GarvilorWidgetReceiver", "Starting GarvilorWidgetService to update widgets");
                        // This request has no action, only extras, while the clock and failure
                        // requests below set an action.
                        Intent i = new Intent(context, GarvilorWidgetService.class);
                        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        i.putExtra("au.com.garvilor.android.weatherzonelib.update_if_necessary", update);
                        i.putExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", fetchLocation);
                        i.putExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", retryCount);
                        i.putExtra("au.com.garvilor.android.weatherzonelib.EXTRA_MANUAL_REFRESH", manualReReshFlag);
                        context.startService(i);
                    } else if (WidgetActions.getUpdateClockAction(context).equals(action)) {
                        AppLog.logDebug(Log.DEBUG, "GarvilorWidgetReceiver", "Starting GarvilorWidgetService to update clocks");
                        Intent i = new Intent(context, GarvilorWidgetService.class);
                        // The clock request carries the action and no extras at all.
                        i.setAction(WidgetActions.getUpdateClockAction(context));
                        context.startService(i);
                    } else if (WidgetActions.getUpdateFailedAction(context).equals(action)) {
                        AppLog.logDebug(Log.DEBUG, "GarvilorWidgetReceiver", "Update failed, Starting GarvilorWidgetService to schedule retry");
                        Intent i = new Intent(context, GarvilorWidgetService.class);
                        i.setAction(WidgetActions.getUpdateFailedAction(context));
                        // Only the retry count is passed on for a failed update; the widget id and
                        // flags read above are dropped.
                        i.putExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", retryCount);
                        context.startService(i);
                    }
                }
            }
        }
    }
}
