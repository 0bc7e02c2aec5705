/*
 * Stores the row picked in the update-frequency dialog as the activity's updateFrequencyIndex,
 * dismisses the dialog and then refreshes the frequency label.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.content.DialogInterface;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.icons.WidgetOptions;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class UpdateFrequencyDialogListener implements DialogInterface.OnClickListener {

	final UpdateFrequencyClickListener owner;
	
	UpdateFrequencyDialogListener(UpdateFrequencyClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.logDebug(Log.DEBUG,
				 "GarvilorWidgetConfigurationActivity",
				 "Update frequency selected: " + WidgetOptions.intervalMinutes[which]);
		// Only the index is kept here; SaveClickListener turns it into minutes through
		// WidgetOptions.intervalMinutes.
		owner.activity.updateFrequencyIndex = which;
		dialog.dismiss();
		owner.activity.updateFrequencyLabel();
	}
	
}
