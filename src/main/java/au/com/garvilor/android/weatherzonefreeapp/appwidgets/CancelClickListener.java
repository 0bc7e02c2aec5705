/*
 * Handles the cancel button of the widget configuration screen: it reports a cancelled result to
 * the caller and closes the screen without writing any settings.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final WidgetConfigurationActivity activity;

	CancelClickListener(WidgetConfigurationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

}
