/*
 * Shows the app's about page in a WebView under a support toolbar whose title is the app name
 * followed by the manifest version name. onCreate builds the screen and loads the page. The back
 * key walks the WebView's history before leaving, the home item closes the activity, and onDestroy
 * destroys the WebView.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

public class AboutActivity extends AppCompatActivity {

	// Shows the about page
	private WebView webView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Window features can only be requested before the content view is set, so this call has
		// to come before setContentView.
		supportRequestWindowFeature(5);

		setContentView(R.layout.about_page);

		Toolbar toolbar = (Toolbar) findViewById(R.id.garvilor_toolbar);
		setSupportActionBar(toolbar);

		// The title is app_name, a space and getAppVersion's result, so a failed version lookup
		// leaves the title ending in that space.
		setTitle(getResources().getString(R.string.app_name) + " " + getAppVersion(getApplicationContext()));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setSupportProgressBarIndeterminateVisibility(false);

		webView = (WebView) findViewById(R.id.about_webview);

		String url = "http://help.forecast-app.example/support/solutions/articles/138603-about-us";

		// enable javascript.
		webView.getSettings().setJavaScriptEnabled(true);

		// set the webview client.
		webView.setWebViewClient(new AboutWebViewClient(this));

		// load the url.
		webView.loadUrl(url);
	}

	/**
	 * Gets the Version name embedded in the manifest. This is the name that is visible in the android app store
	 * @return version name
	 */
	private String getAppVersion(Context context)
	{
		// This initial value is what is returned when the package lookup throws, so the caller
		// gets a string rather than an exception.
		String version = "";

		PackageManager packageManager = context.getPackageManager();

		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			AppLog.logWarningWithTrace("ForecastAboutActivity", "Version not found", e);
		}

		return version;
	}

	@Override
	protected void onDestroy() {
		// After this the WebView can no longer be used, so nothing may touch webView once the
		// activity is being destroyed.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		boolean result = false;
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back goes one page back in the WebView's history while there is one, and only on the
		// first page does it close the activity.
		if(webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

}
