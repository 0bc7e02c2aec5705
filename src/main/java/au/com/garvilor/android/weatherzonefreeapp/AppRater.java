package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

/**
 * Class for displaying an App Rate nag dialogue to the user following sufficient events.
 */
public class AppRater {

	/**
	 * Counts launches and shows the rate dialogue once enough launches and days have passed
	 */
	public static void checkAndShowRateDialog(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {

			// The dont show again flag is set.
			return;
		}

		final SharedPreferences.Editor editor = prefs.edit();

		// Days since first launch and number of launches before showing the app rater.
		final long daysUntilPrompt = 5;
		final long launchesUntilPrompt = 5;

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		// Every call counts as one launch, including calls that show the dialog.
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first launch has been stored yet, so record the current time.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Show rate dialogue if limit is met
		if (launch_count >= launchesUntilPrompt) {
			// Both limits must be met. With 5 days, 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms,
			// which still fits in an int.
			if (System.currentTimeMillis() >= date_firstLaunch + (daysUntilPrompt * 24 * 60 * 60 * 1000)) {
				showRateDialog(context, editor);
			}
		}

		// Commits the counter and first-launch date even when no dialog is shown. The buttons
		// commit later through the same editor.
		editor.commit();
	}

	/**
	 * Displays the rate dialogue
	 */
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {

		final String appName = context.getString(R.string.app_name);

		final Dialog dialog = new Dialog(context);
		dialog.setTitle("Rate " + appName);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If the layout cannot be built, nothing is shown, but the caller still commits the
		// counters.
		if (inflater == null) {
			return;
		}

		View appView = inflater.inflate(R.layout.rate_app_layout, null);
		if (appView == null) {
			return;
		}

		TextView appDescription = (TextView) appView.findViewById(R.id.rate_app_description);
		Button rateButton = (Button) appView.findViewById(R.id.rate_app_button_rate);
		Button laterButton = (Button) appView.findViewById(R.id.rate_app_button_later);
		Button dontRateButton = (Button) appView.findViewById(R.id.rate_app_button_dontrate);

		if (appDescription != null) {
			appDescription
					.setText("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");
		}
		if (rateButton != null) {
			rateButton.setText("Rate " + appName);

			rateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String packageName;
					// The store page opened depends on which build of the app is running.
					if (GarvilorUtils.isPlusApp(context)) {
						packageName = "au.com.garvilor.android.weatherzoneplus";
					} else {
						packageName = "au.com.garvilor.android.weatherzonefreeapp";
					}
					// Set before leaving the app, so a rated app is never prompted again.
					editor.putBoolean("dontshowagain", true);
					editor.commit();

					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					dialog.dismiss();
				}
			});
		}
		if (laterButton != null) {
			laterButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (editor != null) {
						//Move first launch back by 3 days so the dialogue comes back sooner
						Long date_firstLaunch = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000;
						editor.putLong("date_firstlaunch", date_firstLaunch);
						editor.commit();
					}
					dialog.dismiss();
				}
			});
		}
		if (dontRateButton != null) {
			dontRateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (editor != null) {
						editor.putBoolean("dontshowagain", true);
						editor.commit();
					}
					dialog.dismiss();
				}
			});
		}
		// The content is attached only after all button listeners are bound.
		dialog.setContentView(appView);
		dialog.show();
	}
}
