/*
 * Builds the about screen from a preference XML resource and wraps it in a custom layout that has
 * its own toolbar. setContentView is overridden so any layout is inflated into a content_wrapper
 * below a toolbar, and the toolbar's navigation click goes to FinishAboutClickListener. onCreate
 * fills in the version summary, attaches click listeners to the preferences it finds by key, and
 * reports a screen view to the analytics tracker. The open methods each start one activity, either
 * an in-app page or a view intent on a fixed web address, and trackAction sends a labelled event.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

public class AboutSettingsActivity extends PreferenceActivity
{

	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.about_settings);

		// toolbar is assigned only in the overridden setContentView, so that method must already
		// have run by this point or toolbar is null here.
		toolbar.setTitle(getTitle());

		setVersionSummary();
		setupPreferenceListeners();
		
		// Report this screen to the analytics tracker
				com.google.android.gms.analytics.Tracker tracker = ((GarvilorApplication) getApplication()).getAnalyticsTracker();
				// The screen view is sent on every onCreate, so a recreated activity, for example
				// after a rotation, reports the screen again.
				tracker.setScreenName("About");
				tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	void trackAction(String action)
	{
		com.google.android.gms.analytics.Tracker tracker = ((GarvilorApplication) getApplication()).getAnalyticsTracker();
		// Each call sends one event with category "ui_action", action "about" and the argument as
		// its label, so trackAction("FAQ") sends the label "FAQ".
		tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("ui_action", "about").setLabel(action).build());

	}

	@Override
	public void setContentView(int layoutResID)
	{
		ViewGroup contentView;

		// The throwaway LinearLayout with attachToRoot false lets the XML's layout params resolve,
		// but the view is never added to that parent.
		contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.settings_activity, new LinearLayout(this),
				false);

		toolbar = (Toolbar) contentView.findViewById(R.id.action_bar);

		toolbar.setNavigationOnClickListener(new FinishAboutClickListener(this));

		ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
		// The requested layout is attached inside content_wrapper, and then the whole tree
		// replaces the window content without calling super.setContentView.
		LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);

		getWindow().setContentView(contentView);
	}


	private void setupPreferenceListeners()
	{
		PreferenceScreen rootPrefs = this.getPreferenceScreen();

		// Each preference is looked up by key and checked for null, so a key missing from the XML
		// just leaves that row without a listener.
		if (rootPrefs != null)
		{
			Preference aboutGarvilor = rootPrefs.findPreference("AboutGarvilor");

			if (aboutGarvilor != null)
			{
				aboutGarvilor.setOnPreferenceClickListener(new AboutGarvilorClickListener(this));
			}

			Preference faq = rootPrefs.findPreference("FAQ");

			if (faq != null)
			{
				faq.setOnPreferenceClickListener(new FaqClickListener(this));
			}

			Preference twitter = rootPrefs.findPreference("FollowTwitter");

			if (twitter != null)
			{
				twitter.setOnPreferenceClickListener(new TwitterClickListener(this));
			}

			Preference facebook = rootPrefs.findPreference("LikeGarvilor");

			if (facebook != null)
			{
				facebook.setOnPreferenceClickListener(new FacebookClickListener(this));
			}

			Preference dataSource = rootPrefs.findPreference("DataSources");
			
			if(dataSource != null)
			{
				dataSource.setOnPreferenceClickListener(new DataSourcesClickListener(this));
			}
		}
	}

	private void setVersionSummary()
	{
		String version = getAppVersion(getApplicationContext());

		// This assumes a preference screen already exists, so it must run after
		// addPreferencesFromResource has loaded one.
		Preference versionPreference = getPreferenceScreen().findPreference("Version");

		if (versionPreference != null)
		{
			versionPreference.setSummary(version);
		}
	}

	final void openAboutPage()
	{
		Intent didYouKnowActivity = new Intent(this, AboutActivity.class);
		startActivity(didYouKnowActivity);
	}

	final void openFaqPage()
	{
		Intent faqActivity = new Intent(this, FaqActivity.class);
		startActivity(faqActivity);
	}

	final void openTwitter()
	{
		// The external page opens through ACTION_VIEW, and startActivity throws
		// ActivityNotFoundException if no installed app can handle the intent.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.example/forecastapp")));
	}

	final void openFacebook()
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.example/forecastapp")));
	}
	
	final void openDataSources()
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.forecast-app.example/support/solutions/articles/123436-where-does-your-data-come-from-")));
	}

	/**
	 * Get the app version name as defined in the package pointed to by 'context'
	 * 
	 * @param context
	 *            The context of the package to look up
	 * @return Version name as defined in the package
	 */
	private String getAppVersion(Context context)
	{
		// When the package name can't be resolved, a warning with the stack trace is logged and
		// this empty initial value is returned.
		String version = "";

		PackageManager packageManager = context.getPackageManager();

		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			AppLog.logWarningWithTrace("ForecastAboutSettingsActivity", "Version not found", e);
		}

		return version;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		boolean result = false;
		switch (item.getItemId())
		{
			// The toolbar's home item ends the activity and marks the item as consumed, and every
			// other item goes to the superclass.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
