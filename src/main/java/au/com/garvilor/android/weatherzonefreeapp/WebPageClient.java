/*
 * Holds the WebPageActivity, showing its window progress indicator when a page starts and hiding
 * it when the page finishes. This works because the activity requests
 * FEATURE_INDETERMINATE_PROGRESS before it sets its content.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web client with a handler for toggling the progress bar
 */
class WebPageClient extends WebViewClient {

	final WebPageActivity activity;

	WebPageClient(WebPageActivity activity) {
		this.activity = activity;
	}//constructor
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.setProgressBarIndeterminateVisibility(true);
	}

}
