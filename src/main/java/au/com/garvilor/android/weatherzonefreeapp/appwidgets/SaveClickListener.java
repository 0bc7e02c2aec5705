/*
 * Commits the configuration screen's choices when save is clicked. It reads the radio groups and
 * the indices that the dialog listeners set. It writes the clock, font and update-frequency
 * settings through AppPreferences, and the location through the subclass's applyLocationChoice. It
 * then broadcasts a data update for this widget and returns RESULT_OK with the widget id, so the
 * host keeps the widget.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.android.weatherzonefreeapp.icons.WidgetOptions;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.WidgetActions;

class SaveClickListener implements View.OnClickListener {
	final WidgetConfigurationActivity activity;

	SaveClickListener(WidgetConfigurationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Get current UI settings
		Context applicationContext = activity.getApplicationContext();
		boolean useCurrentLocation = activity.locationGroup.getCheckedRadioButtonId() == R.id.widget_config_radio_use_current_location;
		// True whenever the select-clock radio is not the checked one, which includes the case
		// where neither radio is checked.
		boolean useDefaultApp = activity.clockGroup.getCheckedRadioButtonId() != R.id.widget_config_radio_select_clock;
		AppPreferences.getInstance().setWidgetClockAppUseDefault(
				activity.getApplicationContext(), useDefaultApp);
		String clockFont = null;
		// A negative index means no font was chosen, so the stored font is left unchanged; an
		// empty font entry is skipped the same way.
		if (activity.clockFontIndex >= 0) {
			clockFont = (String) WidgetOptions.fontFiles[activity.clockFontIndex];
		}
		if (!TextUtils.isEmpty(clockFont)) {
			AppPreferences.getInstance().setWidgetClockFont(activity.getApplicationContext(), clockFont);
		}

		activity.applyLocationChoice(useCurrentLocation);
		// The index maps into WidgetOptions.intervalMinutes; with -1 the else branch stores 60
		// minutes instead.
		if (activity.updateFrequencyIndex != -1) {
			AppPreferences.getInstance()
					.setWidgetUpdateFrequency(applicationContext, WidgetOptions.intervalMinutes[activity.updateFrequencyIndex]);
		} else { // no frequency chosen, save the default
			AppLog.logDebug(Log.DEBUG,
					"GarvilorWidgetConfigurationActivity",
					"Setting default widget update frequency");
			AppPreferences.getInstance()
					.setWidgetUpdateFrequency(applicationContext, 60);
		}
		// Only attempt to save if the app has been selected and saved
		// in the child activity.
		if (activity.clockAppPackage != null && activity.clockAppClassName != null) {
			AppPreferences.getInstance().setWidgetClockApp(applicationContext,
					activity.clockAppPackage, activity.clockAppClassName);
		}
		
		// Send a broadcast to update the widget's data
		Intent broadcast = new Intent();
		broadcast.setAction(WidgetActions.getUpdateDataAction(activity.getApplicationContext()));
		broadcast.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				activity.widgetId);
		AppLog.logDebug(Log.DEBUG,
				 "GarvilorWidgetConfigurationActivity",
				 "Sending broadcast to update data for widget: " + activity.widgetId);
		applicationContext.sendBroadcast(broadcast);
		
		// The widget host reads the widget id from this result, and a result other than RESULT_OK
		// would leave the widget unplaced.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				activity.widgetId);
		activity.setResult(Activity.RESULT_OK, resultValue);
		activity.finish();
	}

}
