/*
 * Opens a single-choice dialog of clock font labels, with the activity's current clockFontIndex
 * preselected. The pick is handled by ClockFontDialogListener, which writes it back into that same
 * activity.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.AlertDialog;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.icons.WidgetOptions;

class ClockFontClickListener implements View.OnClickListener {
	final WidgetConfigurationActivity activity;
	
	ClockFontClickListener(WidgetConfigurationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Select clock font");
		// With an index of -1 no row starts out checked.
		builder.setSingleChoiceItems(WidgetOptions.fontLabels, activity.clockFontIndex, new ClockFontDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
