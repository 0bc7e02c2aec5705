/*
 * Shows a single-choice dialog of update-interval labels with the activity's updateFrequencyIndex
 * preselected. UpdateFrequencyDialogListener handles the pick, so intervalLabels and
 * intervalMinutes must keep the same order for one index to mean the same interval in both.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.AlertDialog;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.icons.WidgetOptions;

class UpdateFrequencyClickListener implements View.OnClickListener {

	final WidgetConfigurationActivity activity;
	
	UpdateFrequencyClickListener(WidgetConfigurationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Choose update frequency");
		builder.setSingleChoiceItems(WidgetOptions.intervalLabels, activity.updateFrequencyIndex, new UpdateFrequencyDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
