/*
 * Receives the row picked in the clock font dialog, stores its index on the configuration
 * activity, closes the dialog and then refreshes the font label.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.content.DialogInterface;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.icons.WidgetOptions;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class ClockFontDialogListener implements DialogInterface.OnClickListener {
	final ClockFontClickListener owner;

	ClockFontDialogListener(ClockFontClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.logDebug(Log.DEBUG,
				 "GarvilorWidgetConfigurationActivity",
				 "Clock font selected: " + WidgetOptions.fontFiles[which]);
		// Only the index is kept here; SaveClickListener looks up the font file from it when
		// saving.
		owner.activity.clockFontIndex = which;
		dialog.dismiss();
		owner.activity.updateClockFontLabel();
	}
}
