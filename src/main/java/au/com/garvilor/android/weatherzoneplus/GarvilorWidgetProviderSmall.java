/*
 * Handles lifecycle broadcasts for an app widget. Deletions clear per-widget preferences. Updates
 * run a stored-version upgrade unless the stored version is -1 or -2, then broadcast an
 * update-data intent with the widget id. onReceive handles deletes itself on SDK 3 or release 1.5
 * and hands other broadcasts to AppWidgetProvider.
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

public class GarvilorWidgetProviderSmall extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (appWidgetIds != null) {
            for (int i = 0; i < appWidgetIds.length; i++) {
                AppLog.logDebug(Log.DEBUG,
                        "GarvilorWidgetProviderSmall", "onDeleted("
                                + appWidgetIds[i] + ")");
                // Clears stored preferences per deleted id; a null array is skipped.
                AppPreferences.getInstance().clearWidgetPreferences(context,
                        appWidgetIds[i]);
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProviderSmall", "onDisabled()");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProviderSmall", "onEnabled()");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String sdk = Build.VERSION.SDK;
        String release = Build.VERSION.RELEASE;
        String action = intent.getAction();
        // Either SDK 3 or release 1.5 is enough to handle a delete here instead of in the
        // superclass.
        if ((sdk.equals("3") || release.equals("1.5"))
                && AppWidgetManager.ACTION_APPWIDGET_DELETED
                        .equals(action)) {
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // INVALID_APPWIDGET_ID, the default when the extra is absent, makes the broadcast a
            // no-op.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                int[] appWidgetIds = {
                    appWidgetId
                };
                this.onDeleted(context, appWidgetIds);
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

        // Only a one-id array names its widget: {3} sends 3, while {3, 4} or null sends 0.
        int appWidgetId = 0;
        if (appWidgetIds != null) {
            int N = appWidgetIds.length;

            if (N == 1) {
                appWidgetId = appWidgetIds[0];
            }

            // Logging only; no per-id work.
            for (int i = 0; i < N; i++) {
                AppLog.logDebug(Log.DEBUG,
                        "GarvilorWidgetProviderSmall", "onUpdate("
                                + appWidgetIds[i] + ")");
            }
        } else {
            AppLog.logDebug(Log.DEBUG,
                    "GarvilorWidgetProviderSmall", "onUpdate(null)");
        }
        int storedVersion =
                AppPreferences.getInstance().getStoredVersion(context);
        // Here both -1 and -2 skip the upgrade, while the other providers skip only -1. A stored
        // -2 goes straight to the broadcast.
        if ((storedVersion != -1) && (storedVersion != -2)) {
            AppPreferences.getInstance().upgradeFromVersion(context,
                    storedVersion);
        }
        Intent widgetUpdate = new Intent();
        widgetUpdate.setAction(WidgetActions.getUpdateDataAction(context));
        widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProviderSmall",
                "Sending broadcast to update data for widget: " + appWidgetId);
        // One broadcast per onUpdate call, carrying the id chosen above.
        context.sendBroadcast(widgetUpdate);
    }

}
