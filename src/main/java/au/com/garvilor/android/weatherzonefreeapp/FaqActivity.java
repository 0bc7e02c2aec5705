/*
 * Shows the app's FAQ pages in a WebView with JavaScript enabled, under a support toolbar that has
 * an up button. The back key steps through the WebView's history before closing the activity, and
 * the WebView is destroyed along with the activity.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import au.com.garvilor.android.weatherzoneplus.R;

public class FaqActivity extends AppCompatActivity {

	// Shows the FAQ pages
	private WebView webView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// This must come before setContentView, because window features can only be requested
		// before the content is set.
		supportRequestWindowFeature(5);

		setContentView(R.layout.faq_page);

		Toolbar toolbar = (Toolbar) findViewById(R.id.garvilor_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setSupportProgressBarIndeterminateVisibility(false);

		webView = (WebView) findViewById(R.id.faq_webview);

		String url = "http://help.forecast-app.example/support/solutions/folders/198929";

		// enable javascript.
		webView.getSettings().setJavaScriptEnabled(true);

		// set the webview client.
		webView.setWebViewClient(new FaqWebViewClient(this));

		// load the url.
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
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
		// Back returns to the previous FAQ page while the WebView has history, and only then does
		// it finish the activity.
		if(webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

}
