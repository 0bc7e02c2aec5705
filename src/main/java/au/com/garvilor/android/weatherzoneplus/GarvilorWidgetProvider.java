/*
 * Handles app widget lifecycle broadcasts. Deletions clear each widget's preferences in
 * AppPreferences. Updates run any stored-version upgrade and then broadcast an intent whose action
 * comes from WidgetActions. onReceive handles delete broadcasts itself on SDK 3 or release 1.5 and
 * passes everything else to AppWidgetProvider, which dispatches to the callbacks here.
 */
package au.com.garvilor.android.weatherzoneplus;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.WidgetActions;

public class GarvilorWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProvider", "onDeleted()");
        if (appWidgetIds != null) {
            for (int i = 0; i < appWidgetIds.length; i++) {
                AppLog.logDebug(Log.DEBUG,
                        "GarvilorWidgetProvider", "onDeleted("
                                + appWidgetIds[i] + ")");
                // Preferences are cleared one id at a time; a null array clears nothing.
                AppPreferences.getInstance().clearWidgetPreferences(context,
                        appWidgetIds[i]);
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProvider", "onDisabled()");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProvider", "onEnabled()");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProvider", "onReceive()");

        String sdk = Build.VERSION.SDK;
        String release = Build.VERSION.RELEASE;
        String action = intent.getAction();
        // A delete broadcast is handled here only when the SDK string is 3 or the release is 1.5;
        // either match is enough.
        if ((sdk.equals("3") || release.equals("1.5"))
                && AppWidgetManager.ACTION_APPWIDGET_DELETED
                        .equals(action)) {
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // An intent with no id extra yields INVALID_APPWIDGET_ID and is dropped, so onDeleted
            // never receives that value.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                int[] appWidgetIds = {
                    appWidgetId
                };
                // Wrapping the single id in an array reuses onDeleted, so the same preference
                // cleanup runs on every platform version.
                this.onDeleted(context, appWidgetIds);
            }
        } else {
            // Let the superclass handle the broadcast.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

        // Zero is sent unless the array holds exactly one id. For example, {7} sends 7, while {7,
        // 9}, an empty array or null sends 0.
        int appWidgetId = 0;
        if (appWidgetIds != null) {
            // Loop through all of the app widget IDs for this provider
            int N = appWidgetIds.length;
            if (N == 1) {
                appWidgetId = appWidgetIds[0];
            }
            // This loop only logs; no per-id work is done.
            for (int i = 0; i < N; i++) {
                AppLog.logDebug(Log.DEBUG,
                        "GarvilorWidgetProvider", "onUpdate("
                                + appWidgetIds[i] + ")");

            }
        } else {
            AppLog.logDebug(Log.DEBUG,
                    "GarvilorWidgetProvider", "onUpdate(null)");
        }
        // A stored version of -1 skips the upgrade. Any other value, -2 included, is passed to
        // upgradeFromVersion before the update broadcast.
        int storedVersion =
                AppPreferences.getInstance().getStoredVersion(context);
        if (storedVersion != -1) {
            AppPreferences.getInstance().upgradeFromVersion(context,
                    storedVersion);
        }
        // The widget is not drawn here. The data update is requested by broadcast, using a
        // context-specific action from WidgetActions with the id in EXTRA_APPWIDGET_ID.
        Intent widgetUpdate = new Intent();
        widgetUpdate.setAction(WidgetActions.getUpdateDataAction(context));
        widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProvider",
                "Sending broadcast to update data for widget: " + appWidgetId);
        // One broadcast is sent per onUpdate call, whatever the number of ids.
        context.sendBroadcast(widgetUpdate);
    }
}
