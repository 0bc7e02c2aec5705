/*
 * Save button handler. It reads the current-location switch and records the widget clock app as
 * using the default. It then lets the subclass apply the location choice and broadcasts an
 * update-data request for this widget id. Last, it returns RESULT_OK carrying the widget id and
 * closes. applyMyLocation always runs before the broadcast is sent.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.WidgetActions;

class PreferenceSaveClickListener implements View.OnClickListener {
    final AbstractWidgetConfigActivity activity;


    PreferenceSaveClickListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = activity.getApplicationContext();

        SwitchPreference myLocPref = (SwitchPreference) activity.findPreference("MyLocation");
        boolean useCurrentLocation = myLocPref.isChecked();

        AppPreferences.getInstance().setWidgetClockAppUseDefault(activity.getApplicationContext(), true);

        activity.applyMyLocation(useCurrentLocation);


        // do an update on this widget
        Intent updateIntent = new Intent();
        // The action comes from WidgetActions for this context, so only receivers that handle that
        // action react to it.
        updateIntent.setAction(WidgetActions.getUpdateDataAction(activity.getApplicationContext()));
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
        AppLog.logDebug(android.util.Log.DEBUG, activity.tag, "Sending broadcast to update data for widget: " + activity.widgetId);
        context.sendBroadcast(updateIntent);


        // A RESULT_OK result carrying EXTRA_APPWIDGET_ID tells the widget host that configuration
        // finished for this widget.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
        activity.setResult(Activity.RESULT_OK, resultValue);

        activity.finish();
    }
}
