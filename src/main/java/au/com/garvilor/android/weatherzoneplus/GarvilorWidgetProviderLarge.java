/*
 * Handles lifecycle broadcasts for an app widget whose options can change. Deletions clear
 * per-widget preferences. Both updates and options changes go through updateWidget, which runs any
 * stored-version upgrade and then broadcasts an update-data intent. Options changes add the new
 * options Bundle to that intent; plain updates send none. onReceive handles delete broadcasts
 * itself on SDK 3 or release 1.5 and hands the rest to AppWidgetProvider.
 */
package au.com.garvilor.android.weatherzoneplus;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.WidgetActions;

public class GarvilorWidgetProviderLarge extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (appWidgetIds != null) {
            for (int i = 0; i < appWidgetIds.length; i++) {
                AppLog.logDebug(Log.DEBUG,
                        "GarvilorWidgetProviderLarge", "onDeleted("
                                + appWidgetIds[i] + ")");
                // Clears the stored preferences for each deleted id; a null array is skipped.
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
        // Deletes are handled here only on SDK 3 or release 1.5. Everything else, deletes on later
        // versions included, goes to the superclass.
        if ((sdk.equals("3") || release.equals("1.5"))
                && AppWidgetManager.ACTION_APPWIDGET_DELETED
                        .equals(action)) {
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // A missing id extra gives INVALID_APPWIDGET_ID, and such a broadcast is dropped.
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

        // Only a one-id array names its widget: {12} sends 12, while {12, 13}, an empty array or
        // null sends 0.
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
        // Null options mean the update broadcast carries no options extra.
        updateWidget(context, appWidgetId, null);
    }

    /**
     * On JELLY_BEAN_MR1 and later, options from a keyguard host are skipped. On older versions the
     * category is not read, so every options change triggers an update.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAppWidgetOptionsChanged(Context context,
            AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        // Keyguard widgets are not updated here
        boolean categoryChanged = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A missing category defaults to home screen, so only an explicit keyguard category
            // suppresses the update.
            int category = newOptions.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY,
                    AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
            if (AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD == category) {
                categoryChanged = false;
            }
        }

        if (categoryChanged) {
            AppLog.logDebug(Log.DEBUG,
                    "GarvilorWidgetProviderLarge", "Changed dimensions");
            // The min width and height are only logged; getInt gives 0 for an absent key.
            AppLog.logDebug(Log.DEBUG,
                    "GarvilorWidgetProviderLarge", "New dimensions: "
                            + newOptions
                                    .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                            + " x "
                            + newOptions
                                    .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));
            // The whole Bundle is passed on, so updateWidget can attach it to the broadcast.
            updateWidget(context, appWidgetId, newOptions);
        }
        // The superclass is called for keyguard changes too.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
                newOptions);
    }

    /**
     * Shared by onUpdate, which passes null options, and by onAppWidgetOptionsChanged, which
     * passes the new Bundle.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateWidget(Context context, int appWidgetId, Bundle newOptions) {

        int storedVersion =
                AppPreferences.getInstance().getStoredVersion(context);
        // -1 skips the upgrade; every other stored value, -2 included, is passed on.
        if (storedVersion != -1) {
            AppPreferences.getInstance().upgradeFromVersion(context,
                    storedVersion);
        }
        Intent widgetUpdate = new Intent();
        widgetUpdate.setAction(WidgetActions.getUpdateDataAction(context));
        widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        // The options extra is added only on JELLY_BEAN or later and only when a Bundle was given,
        // so broadcasts from onUpdate never carry it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && newOptions != null) {
            widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS,
                    newOptions);
        }

        AppLog.logDebug(Log.DEBUG,
                "GarvilorWidgetProviderLarge",
                "Sending broadcast to update data for widget: " + appWidgetId);
        // One broadcast per call. The id is 0 when onUpdate got other than exactly one id.
        context.sendBroadcast(widgetUpdate);
    }

}
