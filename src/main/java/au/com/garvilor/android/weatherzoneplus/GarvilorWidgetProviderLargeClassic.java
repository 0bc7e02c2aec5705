/*
 * Handles lifecycle broadcasts for another app widget. Deletions clear per-widget preferences.
 * onUpdate goes through updateWidget, which runs any stored-version upgrade and broadcasts an
 * update-data intent carrying only the widget id. No options-change callback is overridden, so
 * options changes get the AppWidgetProvider default. onReceive handles deletes itself on SDK 3 or
 * release 1.5 and passes all else on.
 */
package au.com.garvilor.android.weatherzoneplus;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.WidgetActions;

public class GarvilorWidgetProviderLargeClassic extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (appWidgetIds != null) {
            for (int i = 0; i < appWidgetIds.length; i++) {
                // Log entries here use the tag GarvilorWidgetProviderLarge, so they mix with that
                // provider's entries when filtered by tag.
                AppLog.logDebug(Log.DEBUG,
                        "GarvilorWidgetProviderLarge", "onDeleted("
                                + appWidgetIds[i] + ")");
                // Each deleted id has its preferences cleared; a null array is skipped.
                AppPreferences.getInstance().clearWidgetPreferences(context,
                        appWidgetIds[i]);
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProviderLarge", "onDisabled()");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProviderLarge", "onEnabled()");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String sdk = Build.VERSION.SDK;
        String release = Build.VERSION.RELEASE;
        String action = intent.getAction();
        // Only on SDK 3 or release 1.5 is a delete handled here; other broadcasts go to the
        // superclass.
        if ((sdk.equals("3") || release.equals("1.5"))
                && AppWidgetManager.ACTION_APPWIDGET_DELETED
                        .equals(action)) {
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // A missing id extra gives INVALID_APPWIDGET_ID, and the broadcast is dropped.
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

        // Zero is sent unless exactly one id arrives: {5} sends 5, while {5, 6} or null sends 0.
        int appWidgetId = 0;
        if (appWidgetIds != null) {
            int N = appWidgetIds.length;

            if (N == 1) {
                appWidgetId = appWidgetIds[0];
            }

            for (int i = 0; i < N; i++) {
                AppLog.logDebug(Log.DEBUG,
                        "GarvilorWidgetProviderLarge", "onUpdate("
                                + appWidgetIds[i] + ")");
            }
        } else {
            AppLog.logDebug(Log.DEBUG,
                    "GarvilorWidgetProviderLarge", "onUpdate(null)");
        }
        // Always passes null options.
        updateWidget(context, appWidgetId, null);
    }

    /**
     * Shared update path. The broadcast holds the action and the widget id, with no options extra.
     */
    public void updateWidget(Context context, int appWidgetId, Bundle newOptions) {

        int storedVersion =
                AppPreferences.getInstance().getStoredVersion(context);
        // -1 skips the upgrade; any other value, -2 included, goes to upgradeFromVersion.
        if (storedVersion != -1) {
            AppPreferences.getInstance().upgradeFromVersion(context,
                    storedVersion);
        }
        Intent widgetUpdate = new Intent();
        widgetUpdate.setAction(WidgetActions.getUpdateDataAction(context));
        widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);

        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProviderLarge",
                "Sending broadcast to update data for widget: " + appWidgetId);
        // Sent once per call, whatever the number of widget ids.
        context.sendBroadcast(widgetUpdate);
    }

}
