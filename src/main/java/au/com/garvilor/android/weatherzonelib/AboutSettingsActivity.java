/*
 * Builds a preference-based about screen from a preference resource, showing the installed version
 * as the summary of the "Version" entry. Five more entries are looked up by key and given click
 * listeners that receive this activity; any key missing from the resource is skipped rather than
 * failing. The static helpers take the activity and either open AboutActivity or FaqActivity, or
 * send VIEW intents for external web pages; trackAboutEvent records a tapped entry's label.
 * Analytics calls are made on creation and in onStart and onStop.
 */
package au.com.garvilor.android.weatherzonelib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import au.com.garvilor.android.weatherzonelib.logging.AppLog;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.n;

public class AboutSettingsActivity extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		addPreferencesFromResource(PreferenceResources.ABOUT);

		// Empty when the version lookup fails, and that empty value still becomes the summary.
		final String versionName = getVersionName(getApplicationContext());

		// The summary is set only when the resource defines an entry with the key "Version".
		Preference versionPref = getPreferenceScreen().findPreference("Version");
		if (versionPref != null) {
			versionPref.setSummary(versionName);
		}

		// Each of the following lookups is skipped entirely if the screen is null.
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		if (preferenceScreen != null) {
			Preference wzContactUsPref = preferenceScreen.findPreference("AboutGarvilor");
			if (wzContactUsPref != null) {
				wzContactUsPref.setOnPreferenceClickListener(new AboutGarvilorClickListener(this));
			}

			Preference wzFaqPref = preferenceScreen.findPreference("FAQ");
			if (wzFaqPref != null) {
				wzFaqPref.setOnPreferenceClickListener(new FaqClickListener(this));
			}

			Preference wzTwitterPref = preferenceScreen.findPreference("FollowTwitter");
			if (wzTwitterPref != null) {
				wzTwitterPref.setOnPreferenceClickListener(new TwitterClickListener(this));
			}

			Preference wzFacebookPref = preferenceScreen.findPreference("LikeGarvilor");
			if (wzFacebookPref != null) {
				wzFacebookPref.setOnPreferenceClickListener(new FacebookClickListener(this));
			}

			Preference dataSourcesPref = preferenceScreen.findPreference("DataSources");
			if (dataSourcesPref != null) {
				dataSourcesPref.setOnPreferenceClickListener(new DataSourcesClickListener(this));
			}
		}

		n.b().c("/About");
	}

	@Override
	protected void onStop() {
		super.onStop();
		n.a().b(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		n.a().a(this);
	}

	// Records a tap on one of the about entries
	static void trackAboutEvent(String label) {
		n.b().a("ui_action", "about", label);
	}

	/**
	 * Uses explicit intents, so AboutActivity opens inside this app.
	 */
	static void showAbout(AboutSettingsActivity activity) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}

	static void showFaq(AboutSettingsActivity activity) {
		activity.startActivity(new Intent(activity, FaqActivity.class));
	}

	/**
	 * The system chooses which app handles this web address, for example a browser; if no
	 * installed app handles it, startActivity throws ActivityNotFoundException.
	 */
	static void openTwitter(AboutSettingsActivity activity) {
		activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.twitter.com/exampleapp")));
	}

	static void openFacebook(AboutSettingsActivity activity) {
		activity.startActivity(new Intent("android.intent.action.VIEW",
				Uri.parse("http://www.facebook.com/exampleapp")));
	}

	/**
	 * Sends a VIEW intent for the data-sources help page, handled the same way as the other
	 * external links.
	 */
	static void openDataSources(AboutSettingsActivity activity) {
		activity.startActivity(new Intent("android.intent.action.VIEW",
				Uri.parse("http://help.vendor.example/support/solutions/articles/123436-where-does-your-data-come-from-")));
	}
	
	/**
	 * Same lookup as in AboutActivity: returns the installed versionName, or "" after logging a
	 * NameNotFoundException.
	 */
	private static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			AppLog.error("ExampleAboutSettingsActivity", "Version not found", e);
		}
		return version;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button finishes this screen; any other item is passed to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
