/*
 * Starts the clock-app picker activity when the select-clock radio is clicked; request code 2
 * routes the picker's answer to the case 2 branch of WidgetConfigurationActivity.onActivityResult.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.content.Intent;
import android.view.View;

class SelectClockAppListener implements View.OnClickListener {

	final WidgetConfigurationActivity activity;
	
	SelectClockAppListener(WidgetConfigurationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), GarvilorWidgetClockAppSelectActivity.class);
		activity.startActivityForResult(intent, 2);
	}

}
