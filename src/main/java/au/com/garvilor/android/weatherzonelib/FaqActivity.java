/*
 * Shows the FAQ web pages in an embedded WebView with JavaScript enabled, using the same structure
 * as AboutActivity but with no version in the title. Back walks the web history before leaving, Up
 * finishes, and the WebView is destroyed with the activity.
 */
package au.com.garvilor.android.weatherzonelib;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class FaqActivity extends SherlockActivity {
    private WebView webView;
    /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before setContentView, since window features cannot be requested after the
        // content is set.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(LayoutIds.FAQ);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setSupportProgressBarIndeterminateVisibility(false);
        
        // Uses the FAQ layout's own web view id, which differs from the one AboutActivity looks
        // up.
        webView = (WebView) findViewById(ResId.FAQ_WEB_VIEW);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FaqWebViewClient(this));

        String url = "http://help.vendor.example/support/solutions/folders/198929";
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the superclass teardown.
        webView.destroy();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back returns to the previous FAQ page while one exists, and only then closes the screen.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
