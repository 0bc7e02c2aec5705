/*
 * Opens one web page, taken from the intent's KEY_URL extra, in a JavaScript-enabled WebView. A
 * progress indicator is toggled by WebPageClient as pages load. The activity finishes at once when
 * the extra is missing or empty. Back steps through the WebView's history before leaving, and the
 * home button closes the activity.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import au.com.garvilor.android.weatherzoneplus.R;

/**
 * Webview that shows the advertising URL passed in the KEY_URL extra
 */
public class WebPageActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       String url = getIntent().getStringExtra("KEY_URL");
       // The window feature has to be requested before setContentView, or Android throws.
       requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
       setContentView(R.layout.activity_advertising);

       getActionBar().setHomeButtonEnabled(true);
       getActionBar().setDisplayHomeAsUpEnabled(true);

       setProgressBarIndeterminateVisibility(false);

       webView = (WebView) findViewById(R.id.advertising_webview);
       webView.getSettings().setJavaScriptEnabled(true);
       webView.setWebViewClient(new WebPageClient(this));
       if (!TextUtils.isEmpty(url)) {
    	   webView.loadUrl(url);
       } else {
    	   finish();
       }
    }
    
    @Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity so that its resources go with it.
		webView.destroy();
		super.onDestroy();
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
       boolean result = true;
       switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
    	return result;
    }

    @Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
    }

}
