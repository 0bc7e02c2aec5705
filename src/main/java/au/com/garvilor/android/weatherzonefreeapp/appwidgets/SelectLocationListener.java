/*
 * Opens the location search screen when the select-location radio is clicked, passing the widget
 * search extras and a KEY_LAUNCHED_FROM value of 4. Request code 1 sends the result to the case 1
 * branch of onActivityResult, which rebuilds the location text from the stored widget config.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.LocationsSearchActivity;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class SelectLocationListener implements View.OnClickListener {
	final WidgetConfigurationActivity activity;

	SelectLocationListener(WidgetConfigurationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppLog.logDebug(Log.DEBUG, "GarvilorWidgetConfigurationActivity", "Clicked select location button");
		Intent intent = new Intent(activity.getApplicationContext(), LocationsSearchActivity.class);
		intent.putExtras(activity.buildSearchExtras());
		intent.putExtra("KEY_LAUNCHED_FROM", 4);
		activity.startActivityForResult(intent, 1);
	}

}
